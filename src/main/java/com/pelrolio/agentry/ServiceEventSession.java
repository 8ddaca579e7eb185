package com.pelrolio.agentry;

/**
 * Optional class used to communicate with the device for a service event.
 * All notification methods do nothing by default.
 */
public class ServiceEventSession extends Session {

	/**
	 * No user, so debug output from this session goes to the server logger.
	 */
	public ServiceEventSession(String name, Server server, SessionData sessionData) {
		super(name, server, sessionData);
	}

	/**
	 * Optional notification that the read steps are starting.
	 * 
	 */
	public void beginReadSteps() {
	}

	/**
	 * Optional notification that the read steps have ended.
	 * 
	 */
	public void endReadSteps() {
	}

    /**
	 * Optional notification that the data and update steps are starting.
	 *
	 */
	public void beginDataAndUpdateSteps() {
	}
	
	/**
	 * Optional notification that the data and update steps have ended.
	 * 
	 */
    public void endDataAndUpdateSteps() {
	}
    
    /**
	 * Optional notification that a service event error is being handled.
     * 
	 */
    public void beginServiceEventError() {
	}
    
    /**
	 * Optional notification that the service event error handling has ended.
	 * 
	 */
    public void endServiceEventError() {
	}
}
