package com.pelrolio.agentry;

import com.pelrolio.agentry.internal.AgentryJavaBackEndManagedObject;

import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * A handler for one Data Table.
 * 
 * @param <DTOBJ>
 * 				A <code>DataTableObject</code>
 */
public abstract class DataTable<DTOBJ extends DataTableObject> extends AgentryJavaBackEndManagedObject {

	protected DataTableSession _session;
	protected PelrolioCalendar _clientLastDataUpdateTime;

	/**
	 * Unlike ComplexTable, no rebuild flag is kept; subclasses judge staleness in isOutOfDate.
	 */
	public DataTable(DataTableSession session, GregorianCalendar clientLastDataUpdate) {
		_session = session;
		// The client time is wrapped as given with no validity check; isOutOfDate decides what it
		// means.
		_clientLastDataUpdateTime = new PelrolioCalendar(clientLastDataUpdate);
	}

	/**
	 * Optional initialization hook. Does nothing by default.
	 * 
     * @throws AgentryException
	 */
	public void initialize() throws AgentryException {
	}

	/**
	 * Return an iterator which yields the rows of the table.
	 * 
     * @throws AgentryException
	 */
	public abstract Iterator<DTOBJ> iterator() throws AgentryException;

	/**
	 * Returns true if the client's data is out of date and new data must be sent.
	 * 
     * @return true Data table is out of date
     * @throws AgentryException
	 */
	public abstract boolean isOutOfDate() throws AgentryException;

	/**
	 * Returns the timestamp of the client's last data update.
	 * 
	 * @return clientLastDataUpdateTime Timestamp of the client's last data update
	 */
	public PelrolioCalendar getClientLastDataUpdateTime() {
		return _clientLastDataUpdateTime;
	}

	/**
	 * Get the session of the data table.
	 * 
	 * @return
	 * 			Session associated with the data table
	 */
	public DataTableSession getSession() {
		return _session;
	}
}
