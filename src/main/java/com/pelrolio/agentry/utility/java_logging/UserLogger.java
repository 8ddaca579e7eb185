package com.pelrolio.agentry.utility.java_logging;

import com.pelrolio.agentry.User;

import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The UserLogger class is an extension of the Java Logger which assumes a
 * specific <code>user</code> that's associated with its messages. Logging
 * Records created on this logger will be UserLogRecord instances to preserve
 * this information when dispatching it to handlers.
 * 
 * Additional user-friendly methods have been added to retrieve the user
 * associated with this logger until it's dispatched to a handler.
 */
public final class UserLogger extends Logger {
	/**
	 * Shared by every holder of this logger. Each getUserLogger lookup for the same name replaces
	 * it.
	 */
	private User _user;

	/**
	 * Constructor used internally by getUserLogger methods.
	 */
	private UserLogger(Logger logger, User user) {
		// The call to this constructor will only use the logger passed in
		// to retrieve its name. But the generated name for this logger will be
		// <parent>.<username>, where parent is the name of the specified logger
		// and username is the name of the associated user.
		super(logger.getName() + "." + user.getName(), logger
				.getResourceBundleName());
		// A null user has already failed with NullPointerException when the name was built above.
		_user = user;
	}

	/**
	 * Wraps the specified record into a UserLogRecord and logs it.
	 */
	@Override
	public void log(LogRecord record) {
		// Every record, including those from the level convenience methods, is wrapped so that
		// handlers such as AgentryHandler can read the user.
		super.log(new UserLogRecord(_user, record));
	}

	public User getUser() {
		return _user;
	}

	/**
	 * Used internally by getUserLogger methods to change the user associated
	 * with this logger.
	 */
	private void setUser(User user) {
		_user = user;
	}

	/**
	 * Implementation for the public getUserLogger methods.
	 */
	private static UserLogger getUserLoggerHelper(String name,
			String resourceBundleName, User user) {
		// The logger we're going after will be <parent>.<username>, where
		// parent is the name of the specified logger and username is the name
		// of the specified user. Multiple users will use the same base logger,
		// changing the user associated with this logger throughout the lifetime
		// in the LogManager.
		String subName = name + "." + user.getName();
		LogManager mgr = LogManager.getLogManager();
		// Loggers are keyed by name plus user name, so users with the same name share one
		// instance. A non-UserLogger already registered under this name makes the cast throw
		// ClassCastException.
		UserLogger l = (UserLogger) mgr.getLogger(subName);

		if (l == null) {
			// This user logger isn't yet associated with the specified logger,
			// create a new one and add it to the LogManager
			Logger parent = null;
			// Logger.getLogger with a bundle name throws IllegalArgumentException if the parent
			// already uses a different bundle.
			if (resourceBundleName != null)
				parent = Logger.getLogger(name, resourceBundleName);
			else
				parent = Logger.getLogger(name);

			if (parent != null) {
				l = new UserLogger(parent, user);
				// Registering makes later lookups under this name return this instance instead of
				// creating a new one.
				mgr.addLogger(l);
			}
		} else {
			// This user logger was already created for the lifetime of the
			// LogManager, so simply change its associated user
			l.setUser(user);
		}

		// The returned logger, and every earlier reference to it, now reports the user passed in
		// this call.
		return l;
	}

	/**
	 * Find or create a user logger for a named subsystem. If a logger has
	 * already been created with the given name and user, it is returned.
	 * Otherwise a new logger is created.
	 * <p>
	 * If a new logger is created its log level will be configured based on the
	 * LogManager configuration and it will configured to also send logging output
	 * to its parent's handlers. It will be registered in the LogManager global
	 * namespace.
	 * 
	 * @param name
	 *          A name for the logger. This should be a parent dot-separated name
	 *          and should generally be based on the class name or its package
	 *          name, or on a logical subsystem name. It should be all lower-case.
	 * @param user
	 *          The user to be associated with this logger
	 * @return The UserLogger object
	 * @throws NullPointerException
	 *           if the name or user are null
	 */
	public static UserLogger getUserLogger(String name, User user) {
		return getUserLoggerHelper(name, null, user);
	}

	/**
	 * Find or create a user logger for a named subsystem. If a logger has
	 * already been created with the given name and user, it is returned.
	 * Otherwise a new logger is created.
	 * <p>
	 * If a new logger is created its log level will be configured based on the
	 * LogManager configuration and it will configured to also send logging output
	 * to its parent's handlers. It will be registered in the LogManager global
	 * namespace.
	 * 
	 * @param name
	 *          A name for the logger. This should be a parent dot-separated name
	 *          and should generally be based on the class name or its package
	 *          name, or on a logical subsystem name. It should be all lower-case.
	 * @param resourceBundleName
	 *          name of ResourceBundle to be used for localizing messages for this
	 *          logger. May be null if none of the messages require localization.
	 * @param user
	 *          The user to be associated with this logger
	 * @return The UserLogger object
	 * @throws NullPointerException
	 *           if the name or user are null
	 */
	public static UserLogger getUserLogger(String name,
			String resourceBundleName, User user) {
		return getUserLoggerHelper(name, resourceBundleName, user);
	}
}
