package com.pelrolio.agentry;

/**
 * This exception can be thrown from {@link Server#login(User, String, SessionData)} and
 * {@link Server#loginPreviousUser(User, String, SessionData)} to indicate
 * that the login is valid but the password has expired.
 */
public class PasswordExpiredException extends LoginException {
    /**
     * Kept fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 4409713346830256395L;

    public PasswordExpiredException() {
        // An empty message, not null, so the notification text is never null here.
        super("");
    }

    /**
     * The message is passed on as given; only the no-argument form supplies the empty text.
     */
    public PasswordExpiredException(String message) {
        super(message);
    }

    /**
     * Keeps the cause so the underlying failure stays reachable through getCause().
     */
    public PasswordExpiredException(String message, Throwable cause) {
        super(message, cause);
    }
}
