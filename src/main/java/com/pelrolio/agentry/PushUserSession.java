package com.pelrolio.agentry;

/**
 * Optional class used to communicate with the device during push transactions
 * for a specific user. All notification methods do nothing by default.
 */
public class PushUserSession extends Session {

	/**
	 * Carries the user, so debug output goes through the user rather than the server.
	 */
	public PushUserSession(String name, Server server, SessionData sessionData, User user) {
		super(name, server, sessionData, user);
	}
    
    /**
	 * Optional notification that a push response is starting.
	 * 
	 */
	public void beginPushResponse() throws AgentryException {
	}
    
    /**
	 * Notification that the push response has completed.
	 * 
	 */
	public void endPushResponse() {
	}
    
    /**
	 * Optional notification that a push error is being handled.
	 * 
	 */
	public void beginPushError() throws AgentryException {
	}
    
    /**
	 * Notification that the push error handling has completed.
	 * 
	 */
	public void endPushError() {
	}
    
    /**
	 * Optional notification that push is about to be enabled.
	 * 
	 */
	public void beginEnablePush() throws AgentryException {
	}
    
    /**
	 * Optional call that happens between {@link #beginEnablePush()} and
	 * {@link #endEnablePush()}.
	 * 
     * @throws AgentryException
	 */
	public void enablePush() throws AgentryException {
	}
    
    /**
	 * Notification that the enable push operation has completed.
	 * 
	 */
	public void endEnablePush() {
	}
    
    /**
	 * Optional notification that push is about to be disabled.
	 * 
	 */
	public void beginDisablePush() throws AgentryException {
	}
    
    /**
	 * Optional call that happens between {@link #beginDisablePush()} and
	 * {@link #endDisablePush()}.
	 * 
     * @throws AgentryException
	 */
	public void disablePush() throws AgentryException {
	}
    
    /**
	 * Notification that the disable push operation has completed.
	 * 
	 */
	public void endDisablePush() {
	}
}
