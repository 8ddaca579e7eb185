package com.pelrolio.agentry;

/**
 * Optional class used to communicate with the device during push transactions.
 * All notification methods do nothing by default.
 */
public class PushSession extends Session {

    /**
     * Push sessions have no user, so debug calls go to the server logger.
     */
    public PushSession(String name, Server server, SessionData sessionData) {
        super(name, server, sessionData);
    }

    /**
     * Optional notification that push objects are about to be retrieved.
     *
     */
    public void beginPushRetrieval() throws AgentryException {
    }

    /**
     * Optional notification that push objects have been retrieved.
     *
     */
    public void endPushRetrieval() {
    }
    
    /**
     * Optional notification that push objects are about to be removed.
     * 
     */
    public void beginPushRemoval() throws AgentryException {
    }
    
    /**
     * Optional notification that push objects have been removed.
     * 
     */
    public void endPushRemoval() {
    }

    /**
     * Optional notification that the push read step is starting.
     *
     */
    public void beginPushReadStep() throws AgentryException {
    }

    /**
     * Optional notification that the push read step has ended.
     *
     */
    public void endPushReadStep() {
    }

    /**
     * @deprecated Use
     * {@link PushUserSession#beginPushResponse()}
     * and
     * {@link PushUserSession#endPushResponse()}
     * for steplet completion notifications.
     *
     */
    @Deprecated
    public final void beginPushResponse() {
    }

    /**
     * @deprecated Use
     * {@link PushUserSession#beginPushResponse()}
     * and
     * {@link PushUserSession#endPushResponse()}
     * for steplet completion notifications.
     *  
     */
    @Deprecated
    public final void endPushResponse() {
    }

    /**
     * @deprecated Use
     * {@link PushUserSession#beginPushError()}
     * and
     * {@link PushUserSession#endPushError()}
     * for steplet error notifications.
     *  
     */
    @Deprecated
    public final void beginPushError() {
    }

    /**
     * @deprecated Use
     * {@link PushUserSession#beginPushError()}
     * and
     * {@link PushUserSession#endPushError()}
     * for steplet error notifications.
     *  
     */
    @Deprecated
    public final void endPushError() {
    }
}
