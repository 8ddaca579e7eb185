package com.pelrolio.agentry;

/**
 * Thrown from inside a transaction to have the transaction retried later,
 * for example after a temporary failure.
 *
 */
public class RetryTransactionException extends AgentryException {
    /**
     * Kept fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -8365374450928572220L;

    /**
     * Notification details are required, so the client always has text to show for the retry.
     */
    public RetryTransactionException(String notificationTitle, String notificationText, String okButtonLabel) {
        super(notificationTitle, notificationText, okButtonLabel);
    }

    public RetryTransactionException(String notificationTitle, String notificationText, String okButtonLabel, Throwable rootCause) {
        super(notificationTitle, notificationText, okButtonLabel, rootCause);
    }
}
