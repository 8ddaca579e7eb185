package com.pelrolio.agentry;

/**
 * Session for a data table.
 */
public class DataTableSession extends Session {

	/**
	 * Passes the user on, so debug output goes through the user.
	 */
	public DataTableSession(String name, Server server, SessionData sessionData, User user) {
		super(name, server, sessionData, user);
	}

}
