package com.pelrolio.agentry;

/**
 * This exception can be thrown from {@link Server#login(User, String, SessionData)} and
 * {@link Server#loginPreviousUser(User, String, SessionData)} to indicate
 * that the login is valid but the password will soon expire and cannot be changed.
 */
public class PasswordWarningCannotChangeException extends LoginException {
    /**
     * Kept fixed so serialized instances stay compatible; the same value appears in other login
     * exceptions.
     */
    private static final long serialVersionUID = 5592173307927713443L;

    public PasswordWarningCannotChangeException() {
        // An empty message, not null, so the notification text is never null here.
        super("");
    }

    public PasswordWarningCannotChangeException(String message) {
        super(message);
    }

    public PasswordWarningCannotChangeException(String message, Throwable cause) {
        super(message, cause);
    }
}
