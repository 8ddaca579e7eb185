package com.pelrolio.agentry;

import com.pelrolio.agentry.internal.AgentryJavaBackEndManagedObject;

/**
 * Base class for all steplets. A steplet runs its work in
 * {@link #doSteplet()} within one of the following sessions:
 * <ul>
 * <li>{@link ServiceEventSession}</li>
 * <li>{@link FetchSession}</li>
 * <li>{@link PushSession}</li>
 * <li>{@link PushUserSession}</li>
 * <li>{@link TransactionSession}</li>
 * </ul>
 */
public abstract class Steplet extends AgentryJavaBackEndManagedObject {
    /**
     * Holds whichever session type was passed in; callers must cast to reach subtype methods.
     */
    protected Session _session = null;

    /**
     * One constructor per session type limits steplets to these five kinds at compile time.
     */
    public Steplet(FetchSession session) {
        _session = session;
    }

    public Steplet(PushSession session) {
        _session = session;
    }

    public Steplet(PushUserSession session) {
        _session = session;
    }

    public Steplet(TransactionSession session) {
        _session = session;
    }

    public Steplet(ServiceEventSession session) {
        _session = session;
    }

    /**
     * Steplet performs any work required to satisfy the request.
     * 
     * @return true to continue transaction
     * @throws AgentryException
     */
    public abstract boolean doSteplet() throws AgentryException;

    /**
     * Returns data produced by the steplet.
     * 
     * @return the return data; <code>null</code> by default
     */
    public Object getReturnData() {
        return null;
    }

    /**
     * Returns the notification title.
     * 
     * @return The notification title
     */
    public String getNotificationTitle() {
        // Empty, not null, by default, so callers can use the value without a null check.
        return "";
    }
    
    /**
     * Returns the notification title.
     * 
     * @return
     * 			notification title
     * @deprecated Use {@link Steplet#getNotificationTitle()}
     */
    @Deprecated
	public String notificationTitle() {
    	// The deprecated names delegate, so overriding the get form changes both.
    	return getNotificationTitle();
    }

    /**
     * Returns the notification text.
     * 
     * @return The notification text
     */
    public String getNotificationText() {
        // Empty, not null, by default.
        return "";
    }
    
    /**
     * Returns the notification text.
     * 
     * @return
     * 			notification message
     * @deprecated Use {@link Steplet#getNotificationText()}
     */
    @Deprecated
	public String notificationText() {
    	return getNotificationText();
    }

    /**
     * Returns the OK button label.
     * 
     * @return The OK button label
     */
    public String getOkButtonLabel() {
        // Empty, not null, by default.
        return "";
    }
    
    /**
     * Returns the OK button label.
     * 
     * @return
     * 			OK button label
     * @deprecated Use {@link Steplet#getOkButtonLabel()}
     */
    @Deprecated
    public String okButtonLabel() {
    	return getOkButtonLabel();
    }

	/**
	 * Gets the session this steplet was created with.
	 * 
	 * @return session for this steplet
	 */
	public Session getSession() {
		return _session;
	}
}
