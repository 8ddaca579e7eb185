package com.pelrolio.agentry;

import com.pelrolio.agentry.internal.AgentryJavaBackEndManagedObject;

/**
 * Base class which provides standard information about the session and its user.
 * <p>
 * The base class for:
 * <ul>
 * <li>{@link ComplexTableSession}</li>
 * <li>{@link DataTableSession}</li>
 * <li>{@link FetchSession}</li>
 * <li>{@link ServiceEventSession}</li>
 * <li>{@link PushSession}</li>
 * <li>{@link PushUserSession}</li>
 * <li>{@link TransactionSession}</li>
 * </ul>
 */
public class Session extends AgentryJavaBackEndManagedObject {

	private String _name = null;
	private Server _server = null;
	private SessionData _sessionData = null;
	private User _user = null;

	/**
	 * The user may be null; debug and getUser handle that case.
	 */
	protected Session(String name, Server server, SessionData sessionData, User user) {
		_name = name;
		_server = server;
		_sessionData = sessionData;
		_user = user;
	}
	
	/**
	 * Leaves the user null, which sends debug output to the server.
	 */
	protected Session(String name, Server server, SessionData sessionData) {
		_name = name;
		_server = server;
		_sessionData = sessionData;
	}

	/**
	 * Optional notification that this session has been aborted.
	 * 
	 */
	public void sessionAborted() {
	}

	/**
	 * Logs a debug message through the user, or through the server when
	 * there is no user.
	 * 
	 * @param message The message to be logged.
	 */
	public final void debug(String message) {
		// With no user and no server this throws NullPointerException.
		if (null == _user)
			_server.debug(message);
		else
			_user.debug(message);
	}

	/**
     * Gets the name of this session.
     * 
     * @return The name of the session.
     */
    public String getName() {
        return _name;
    }

	/**
	 * Gets the server of this session.
	 */
	public Server getServer() {
		return _server;
	}

	/**
	 * Contains access to all session data's properties.
	 * <p>
	 * See: {@link SessionData}
	 * 
	 * @return the session data properties.
	 */
	public SessionData getSessionData() {
		return _sessionData;
	}

	/**
	 * Contains access to the user of this session.
	 * <p>
	 * See: {@link User}
	 * 
	 * @return the user or null if none was given.
	 */
	public User getUser() {
		return _user;
	}
}
