/*
 * Attaches a User to a java.util.logging record by wrapping a second LogRecord. Every overridden
 * getter and setter, plus hashCode and toString, forwards to the wrapped record, while getUser
 * returns the attached user. The state set by the super constructor is never read back through
 * these methods, so callers see only the wrapped record's values. AgentryHandler checks for this
 * type and passes the user on to the Agentry logger.
 */
package com.pelrolio.agentry.utility.java_logging;

import com.pelrolio.agentry.User;

import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Wrapper class for LogRecord used to preserve log messages associated with
 * users. Most of the methods simply forward a corresponding method on a
 * standard LogRecord, and the rest should be documented in
 * java.util.logging.LogRecord.
 */
public class UserLogRecord extends LogRecord {
	private static final long serialVersionUID = 2519711946732589647L;

	/**
	 * Returned by getUser and not consulted by equals or hashCode.
	 */
	private User _user;

	/**
	 * Target of every forwarded call; both constructors set it.
	 */
	private LogRecord _wrappedRecord = null;

	public UserLogRecord(User user, Level level, String msg) {
		super(level, msg);
		_user = user;
		// A fresh LogRecord is built so the forwarding methods have a target; its own timestamp
		// and sequence number are what getMillis and getSequenceNumber report.
		_wrappedRecord = new LogRecord(level, msg);
	}

	public UserLogRecord(User user, LogRecord record) {
		super(record.getLevel(), record.getMessage());
		_user = user;
		// Keeps the caller's record itself, not a copy, so any setter called here also changes
		// that record, and its original timestamp, sequence number, source and thrown values stay
		// visible.
		_wrappedRecord = record;
	}

	/**
	 * Returns the User object associated with this log record
	 */
	public User getUser() {
		return _user;
	}

	@Override
	public boolean equals(Object obj) {
		// A record equals itself; otherwise equality and hashing follow the wrapped record.
		return this == obj || _wrappedRecord.equals(obj);
	}

	@Override
	public Level getLevel() {
		return _wrappedRecord.getLevel();
	}

	@Override
	public String getLoggerName() {
		return _wrappedRecord.getLoggerName();
	}

	@Override
	public String getMessage() {
		return _wrappedRecord.getMessage();
	}

	@Override
	public long getMillis() {
		return _wrappedRecord.getMillis();
	}

	@Override
	public Object[] getParameters() {
		return _wrappedRecord.getParameters();
	}

	@Override
	public ResourceBundle getResourceBundle() {
		return _wrappedRecord.getResourceBundle();
	}

	@Override
	public String getResourceBundleName() {
		return _wrappedRecord.getResourceBundleName();
	}

	@Override
	public long getSequenceNumber() {
		return _wrappedRecord.getSequenceNumber();
	}

	@Override
	public String getSourceClassName() {
		return _wrappedRecord.getSourceClassName();
	}

	@Override
	public String getSourceMethodName() {
		return _wrappedRecord.getSourceMethodName();
	}

	@Override
	public int getThreadID() {
		return _wrappedRecord.getThreadID();
	}

	@Override
	public Throwable getThrown() {
		return _wrappedRecord.getThrown();
	}

	@Override
	public int hashCode() {
		// Follows the wrapped record so that records equal through it hash alike.
		return _wrappedRecord.hashCode();
	}

	@Override
	public void setLevel(Level level) {
		_wrappedRecord.setLevel(level);
	}

	@Override
	public void setLoggerName(String name) {
		_wrappedRecord.setLoggerName(name);
	}

	@Override
	public void setMessage(String message) {
		_wrappedRecord.setMessage(message);
	}

	@Override
	public void setMillis(long millis) {
		_wrappedRecord.setMillis(millis);
	}

	@Override
	public void setParameters(Object[] parameters) {
		_wrappedRecord.setParameters(parameters);
	}

	@Override
	public void setResourceBundle(ResourceBundle bundle) {
		_wrappedRecord.setResourceBundle(bundle);
	}

	@Override
	public void setResourceBundleName(String name) {
		_wrappedRecord.setResourceBundleName(name);
	}

	@Override
	public void setSequenceNumber(long seq) {
		_wrappedRecord.setSequenceNumber(seq);
	}

	@Override
	public void setSourceClassName(String sourceClassName) {
		_wrappedRecord.setSourceClassName(sourceClassName);
	}

	@Override
	public void setSourceMethodName(String sourceMethodName) {
		_wrappedRecord.setSourceMethodName(sourceMethodName);
	}

	@Override
	public void setThreadID(int threadID) {
		_wrappedRecord.setThreadID(threadID);
	}

	@Override
	public void setThrown(Throwable thrown) {
		_wrappedRecord.setThrown(thrown);
	}

	@Override
	public String toString() {
		// Describes only the wrapped record, so the text does not include the attached user.
		return _wrappedRecord.toString();
	}

}
