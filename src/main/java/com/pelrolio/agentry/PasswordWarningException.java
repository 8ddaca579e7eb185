package com.pelrolio.agentry;

/**
 * This exception can be thrown from {@link Server#login(User, String, SessionData)} and
 * {@link Server#loginPreviousUser(User, String, SessionData)} to indicate
 * that the login is valid but the password will soon expire.
 */
public class PasswordWarningException extends LoginException {
    /**
     * Kept fixed so serialized instances stay compatible; the value is shared with other login
     * exceptions.
     */
    private static final long serialVersionUID = 5592173307927713443L;

    public PasswordWarningException() {
        // An empty message, not null, so the notification text is never null here.
        super("");
    }

    public PasswordWarningException(String message) {
        super(message);
    }

    public PasswordWarningException(String message, Throwable cause) {
        super(message, cause);
    }
}
