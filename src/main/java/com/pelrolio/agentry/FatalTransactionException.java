package com.pelrolio.agentry;

/**
 * A special exception which can be thrown from inside a transaction to abort
 * it as a fatal error.
 */
public class FatalTransactionException extends AgentryException {
    /**
     * Kept fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 7729626397729952007L;

    /**
     * Constructs a new exception with a detail message.
     * 
     * @param msg
     *            the detail message for the exception.
     */
    public FatalTransactionException(String msg) {
        // This form carries no notification title, text or button label; those stay empty.
        super(msg);
    }

    /**
     * Constructs a new exception with a detail message and a root cause
     * exception.
     * 
     * @param msg
     *            the detail message for the exception.
     * @param rootCause
     *            the root cause exception.
     */
    public FatalTransactionException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }

    /**
     * Notification text is also used as the exception message.
     */
    public FatalTransactionException(String notificationTitle, String notificationText, String okButtonLabel) {
        super(notificationTitle, notificationText, okButtonLabel);
    }

    /**
     * Same as the three-argument form, with the root cause kept.
     */
    public FatalTransactionException(String notificationTitle, String notificationText, String okButtonLabel, Throwable rootCause) {
        super(notificationTitle, notificationText, okButtonLabel, rootCause);
    }
}
