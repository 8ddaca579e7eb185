package com.pelrolio.agentry;

/**
 * Session for a complex table.
 */
public class ComplexTableSession extends Session {

	/**
	 * Passes the user on, so debug output goes through the user.
	 */
	public ComplexTableSession(String name, Server server, SessionData sessionData, User user) {
		super(name, server, sessionData, user);
	}

}
