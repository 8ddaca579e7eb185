package com.pelrolio.agentry;

import com.pelrolio.agentry.internal.AgentryJavaBackEndManagedObject;
import com.pelrolio.agentry.internal.CallbackInterface;

/**
 * Class that handles received data.
 */
public abstract class ServiceEvent extends AgentryJavaBackEndManagedObject {
	
	protected Server _server = null;
	protected SessionData _sessionData = null;
	
	public ServiceEvent(Server server, SessionData sessionData, CallbackInterface cbi) {
		_server = server;
		_sessionData = sessionData;
		// The callback is required; dataReceived fails with NullPointerException if none was
		// given.
		_callbackInterface = cbi;
	}
	
	/**
	 * Passes received data to the callback interface.
	 * 
     * @param data
     * @throws AgentryException
	 */
	public final void dataReceived(Object data) throws AgentryException {
		// Final so every subclass sends received data through the same callback.
		_callbackInterface.dataReceived(data);
	}
	
	private CallbackInterface _callbackInterface = null;
}
