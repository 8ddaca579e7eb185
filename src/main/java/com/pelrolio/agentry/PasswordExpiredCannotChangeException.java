package com.pelrolio.agentry;

/**
 * This exception can be thrown from {@link Server#login(User, String, SessionData)} and
 * {@link Server#loginPreviousUser(User, String, SessionData)} to indicate
 * that the password has expired and cannot be changed.
 */

public class PasswordExpiredCannotChangeException extends LoginException {
    /**
     * Kept fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -5492560993305664849L;

    public PasswordExpiredCannotChangeException() {
        // An empty message, not null, so the notification text is never null here.
        super("");
    }

    public PasswordExpiredCannotChangeException(String message) {
        super(message);
    }

    public PasswordExpiredCannotChangeException(String message, Throwable cause) {
        super(message, cause);
    }
}
