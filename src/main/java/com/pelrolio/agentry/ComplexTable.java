package com.pelrolio.agentry;

import com.pelrolio.agentry.internal.AgentryJavaBackEndManagedObject;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * A handler for one Complex Table item. Subclasses provide the rows to send
 * to the client through {@link #dataIterator()} and, when the table is not
 * rebuilt, the rows to delete through {@link #deleteIterator()}.
 * 
 * @param <CTOBJ>
 * 			type of the objects yielded by the iterators
 */
public abstract class ComplexTable<CTOBJ> extends AgentryJavaBackEndManagedObject {

	protected ComplexTableSession _session = null;
	/**
	 * Starts true so that a missing or invalid client time always means a full rebuild.
	 */
	protected boolean _rebuilding = true; // This indicates whether the table
											// needs to be fully rebuilt. It is
											// false when the client supplied a
											// valid last update time.
	protected PelrolioCalendar _clientLastDataUpdateTime = null;
	private GregorianCalendar _newDataUpdateTime = null;
	
	public ComplexTable(ComplexTableSession session, GregorianCalendar clientLastDataUpdate) {
		// The session is stored as given and may be null.
		_session = session;
		// The client time is wrapped even when invalid, so getClientLastDataUpdateTime never
		// returns null from this constructor.
		_clientLastDataUpdateTime = new PelrolioCalendar(clientLastDataUpdate);
		// Only a valid client timestamp allows an incremental update; otherwise the whole table is
		// resent.
		if (!PelrolioCalendar.isInvalidTimeAndDate(clientLastDataUpdate))
			_rebuilding = false;
	}

	/**
	 * Get the session of the Complex Table.
	 * 
	 * @return
	 * 			Session associated with the table
	 */
	public ComplexTableSession getSession() {
		return _session;
	}
	
	public PelrolioCalendar getClientLastDataUpdateTime() {
		return _clientLastDataUpdateTime;
	}

    /**
     * @deprecated This method is not supported. Please perform any initialization you need in your constructor.
     * @throws AgentryException
     */
    @Deprecated
    public final void initialize() throws AgentryException {
    	// Throwing stops a caller from assuming initialization ran; work meant for it belongs in
    	// the constructor.
    	throw new UnsupportedOperationException("The Agentry Server tried to call the deprecated ComplexTable.initialize method!");
    }	

	/**
	 * Hook for building the table data. Does nothing by default.
	 * 
     * @throws AgentryException
	 */
	public void build() throws AgentryException {
	}

    /**
     * @deprecated This method is not supported.
     * @throws AgentryException
     */
    @Deprecated
    public final boolean reload() throws AgentryException {
    	// Reload is superseded by willRebuildTable and checkForReload.
    	throw new UnsupportedOperationException("The Agentry Server tried to call the deprecated ComplexTable.reload method!");
    }

	/**
	 * Returns true if a totally new set of data must be sent.
	 * 
     * @return true Full rebuild
     * @throws AgentryException
	 */
	public boolean willRebuildTable() throws AgentryException {
		// Subclasses may override this to force or skip a rebuild; checkForReload stores whatever
		// is returned.
		return _rebuilding;
	}
	
	/**
	 * Whether the complex table will rebuild.
	 * 
	 * @return
	 * 			<code>true</code> if rebuild table
	 */
	public boolean isRebuilding() {
		return _rebuilding;
	}

	/**
	 * Return an iterator which yields data object one by one.
	 * 
     * @return dataIterator
     * @throws AgentryException
	 */
	public abstract Iterator<CTOBJ> dataIterator() throws AgentryException;

	/**
	 * Return an iterator which yields the objects that should be deleted.
	 * Defaults to an empty iterator.
	 * 
     * @throws AgentryException
	 */
	public Iterator<CTOBJ> deleteIterator() throws AgentryException {
		// The default means nothing is deleted, which suits a full rebuild.
		return Collections.<CTOBJ> emptyList().iterator();
	}
	
	/**
	 * Sets the time at which data in this instance was updated.  Defaults to the current
	 * system time. If the parameter is null or the PelrolioCalendar 'invalid' value an
	 * IllegalArgumentException is thrown.
	 * 
	 * @param dataUpdateTime
	 * 						time at which data in this instance was most recently changed.
	 * 						Value cannot be <code>null</code>.
	 */
	public void setNewDataUpdateTime(GregorianCalendar dataUpdateTime) {
		// Null is rejected here so that serverLastCheck can treat null as "not set yet".
		if (dataUpdateTime == null)
			throw new IllegalArgumentException("dataUpdateTime cannot be null");
		// The invalid marker would be indistinguishable from "no update time" to the client.
		if (PelrolioCalendar.isInvalidTimeAndDate(dataUpdateTime))
			throw new IllegalArgumentException("dataUpdateTime cannot be the Agentry 'invalid' date/time value.");
		_newDataUpdateTime = dataUpdateTime;
	}
	
	/**
	 * Get the new data update time.
	 * 
	 * @return
	 * 			New data update time
	 */
	public GregorianCalendar getNewDataUpdateTime() {
		// Null until set, or until one of the lastUpdate accessors fills in the current time.
		return _newDataUpdateTime;
	}

	/**
	 * Internal method.
	 * 
	 * @return the Last Update Year
	 */
	final int lastUpdateYear() {
		// Each accessor goes through serverLastCheck, so the first call fixes the time and all
		// fields come from one instant. The month is zero-based as in Calendar.
		return serverLastCheck().get(Calendar.YEAR);
	}

	final int lastUpdateMonth() {
		return serverLastCheck().get(Calendar.MONTH);
	}

	final int lastUpdateDate() {
		return serverLastCheck().get(Calendar.DATE);
	}

	final int lastUpdateHours() {
		return serverLastCheck().get(Calendar.HOUR_OF_DAY);
	}

	final int lastUpdateMinutes() {
		return serverLastCheck().get(Calendar.MINUTE);
	}

	final int lastUpdateSeconds() {
		return serverLastCheck().get(Calendar.SECOND);
	}
	
	/**
	 * Lazily defaults to the current time; once set, later calls return the same instance.
	 */
	private GregorianCalendar serverLastCheck() {
		if (null == _newDataUpdateTime)
			_newDataUpdateTime = new PelrolioCalendar();
		return _newDataUpdateTime;
	}

	/**
	 * Internal method.
	 * 
     * @return Rebuild
     * @throws AgentryException
	 */
	final boolean checkForReload() throws AgentryException {
		// Caches the override result so isRebuilding agrees with what the server was told.
		_rebuilding = willRebuildTable();
		return _rebuilding;
	}
}
