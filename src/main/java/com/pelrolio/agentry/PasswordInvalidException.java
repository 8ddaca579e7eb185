package com.pelrolio.agentry;

/**
 * This exception can be thrown from {@link Server#login(User, String, SessionData)} and
 * {@link Server#loginPreviousUser(User, String, SessionData)} to indicate
 * that the user did not supply the correct password.
 */
public class PasswordInvalidException extends LoginException {
    /**
     * Kept fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -3161538718322457012L;

    public PasswordInvalidException() {
        // An empty message, not null, so the notification text is never null here.
        super("");
    }

    /**
     * The message is passed on as given; only the no-argument form supplies the empty text.
     */
    public PasswordInvalidException(String message) {
        super(message);
    }

    /**
     * Keeps the cause so the underlying failure stays reachable through getCause().
     */
    public PasswordInvalidException(String message, Throwable cause) {
        super(message, cause);
    }
}
