package com.pelrolio.agentry;

/**
 * This exception is thrown from
 * {@link Server#loginFailed(User, String, Server.LoginFailureReason, StringBuffer, SessionData)}
 * to indicate that further logins of the user will be blocked.
 */
public class LoginBlockedException extends LoginException {
    /**
     * Kept fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -7281460952730836114L;

    public LoginBlockedException() {
        // An empty message, not null, so the notification text is never null here.
        super("");
    }

    /**
     * The message is passed on unchanged; unlike the no-argument form, a null is not replaced
     * here.
     */
    public LoginBlockedException(String message) {
        super(message);
    }

    /**
     * Keeps the cause so the underlying failure stays reachable through getCause().
     */
    public LoginBlockedException(String message, Throwable cause) {
        super(message, cause);
    }
}
