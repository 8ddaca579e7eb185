/*
 * Exception asking for a transaction to be retried later with changes; both constructors require a
 * notification title, text and OK label.
 */
package com.pelrolio.agentry;

/**
 * Thrown from inside a transaction to have it retried later with changes.
 *
 */
public class RetryTransactionWithChangeException extends AgentryException {
    private static final long serialVersionUID = 5323655637308962801L;

    public RetryTransactionWithChangeException(String notificationTitle, String notificationText, String okButtonLabel) {
        super(notificationTitle, notificationText, okButtonLabel);
    }

    public RetryTransactionWithChangeException(String notificationTitle, String notificationText, String okButtonLabel, Throwable rootCause) {
        // The notification text also becomes the detail message, and rootCause is kept as the
        // Throwable cause.
        super(notificationTitle, notificationText, okButtonLabel, rootCause);
    }
}
