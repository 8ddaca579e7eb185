package com.pelrolio.agentry;

/**
 * This exception can be thrown from {@link Server#login(User, String, SessionData)} and
 * {@link Server#loginPreviousUser(User, String, SessionData)} to indicate
 * that no login is performed through this backend.
 * <p>
 * Note that the {@link SessionData} argument may be null.
 */
public class LoginSkippedException extends LoginException {
    /**
     * Kept fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 5592173307927713443L;

    public LoginSkippedException() {
        // An empty message, not null, so the notification text is never null here.
        super("");
    }

    public LoginSkippedException(String message) {
        super(message);
    }

    public LoginSkippedException(String message, Throwable cause) {
        super(message, cause);
    }
}
