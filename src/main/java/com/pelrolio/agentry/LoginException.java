/*
 * Abstract base for login exceptions; each constructor uses the notification form, so the
 * notification text equals the message while the title and OK label stay empty.
 */
package com.pelrolio.agentry;

/**
 * Base class for all custom authentication exception classes.
 */
public abstract class LoginException extends AgentryException {
    private static final long serialVersionUID = 2432378183046535919L;

    public LoginException() {
    	super("", "", "");
    }

    public LoginException(String message) {
    	super("", message, "");
    }

    public LoginException(String message, Throwable cause) {
    	super("", message, "", cause);
    }
}
