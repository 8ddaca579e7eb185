package com.pelrolio.agentry;

/**
 * A special exception which can be thrown from inside a transaction to abort
 * it as a fatal error and stop further processing.
 */
public class FatalTransactionExceptionStop extends AgentryException {
    /**
     * Kept fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 7729626397729952008L;

    /**
     * Only notification constructors exist, so this exception always carries title, text and label
     * as given.
     */
    public FatalTransactionExceptionStop(String notificationTitle, String notificationText, String okButtonLabel) {
        super(notificationTitle, notificationText, okButtonLabel);
    }

    public FatalTransactionExceptionStop(String notificationTitle, String notificationText, String okButtonLabel, Throwable rootCause) {
        super(notificationTitle, notificationText, okButtonLabel, rootCause);
    }
}
