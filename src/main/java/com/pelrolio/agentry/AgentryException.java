package com.pelrolio.agentry;

/**
 * Base class for all custom exception classes.
 */
public class AgentryException extends Exception {
    /**
     * Kept fixed so serialized instances stay compatible across builds of this class.
     */
    private static final long serialVersionUID = 8733002091677296647L;
    private final String _notificationTitle;
    private final String _notificationText;
    private final String _okButtonLabel;

    /**
     * Constructs a new Exception with a detail message.
     * 
     * @param msg
     *            the detail message describing this exception.
     */
    public AgentryException(String msg) {
        super(msg);
        // The plain-message constructors leave all notification fields empty rather than null, so
        // the getters never return null on this path.
        _notificationTitle = "";
        _notificationText = "";
        _okButtonLabel = "";
    }

    /**
     * Constructs a new Exception with a detail message and a root cause
     * exception.
     * 
     * @param msg
     *            the detail message describing this exception.
     * @param cause
     *            the root cause exception.
     */
    public AgentryException(String msg, Throwable cause) {
        super(msg, cause);
        _notificationTitle = "";
        _notificationText = "";
        _okButtonLabel = "";
    }

    /**
     * Constructs a new Exception with a detail message, notification title,
     * text, and a root cause exception.
     * 
     * @param notificationTitle
     *            the notification title describing this exception.
     * @param msg
     *            the detail message describing this exception.
     * @param okButtonLabel
     *            text label for the OK button if one is displayed
     * @param cause
     *            the root cause exception.
     */
    public AgentryException(String notificationTitle, String msg, String okButtonLabel,
            Throwable cause) {
        super(msg, cause);
        _notificationTitle = notificationTitle;
        // The detail message doubles as the notification text, so getMessage and
        // getNotificationText return the same string here.
        _notificationText = msg;
        _okButtonLabel = okButtonLabel;
    }

    /**
     * Constructs a new Exception with a detail message, notification title, and
     * text.
     * 
     * @param notificationTitle
     *            the notification title describing this exception.
     * @param msg
     *            the detail message describing this exception.
     * @param okButtonLabel
     *            text label for the OK button if one is displayed
     */
    public AgentryException(String notificationTitle, String msg, String okButtonLabel) {
        super(msg);
        _notificationTitle = notificationTitle;
        // As in the four-argument form, the message is reused as the notification text.
        _notificationText = msg;
        _okButtonLabel = okButtonLabel;
    }

    /**
     * The notification title that was supplied to the exception.
     *  
     * @return
     * 			notification title
     */
    public final String getNotificationTitle() {
    	// Empty unless one of the notification constructors supplied a title; may be null if a
    	// caller passed null.
    	return _notificationTitle;
    }

    /**
     * The notification text that was supplied to the exception.
     *  
     * @return
     * 			notification text
     */
    public final String getNotificationText() {
    	return _notificationText;
    }

    /**
     * The OK button label that was supplied to the exception.
     *  
     * @return
     * 			OK button label
     */
    public final String getOkButtonLabel() {
    	// Empty unless one of the notification constructors supplied a label.
    	return _okButtonLabel;
    }
}
