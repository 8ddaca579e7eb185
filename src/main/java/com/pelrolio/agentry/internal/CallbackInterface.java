package com.pelrolio.agentry.internal;

import com.pelrolio.agentry.AgentryException;

/**
 * Passes data received on the Java side to the native callback object.
 */
public final class CallbackInterface extends AgentryJavaBackEndManagedObject
{
    /**
     * Constructs a new CallbackInterface object.
     *
     * @param nativeCallbackObject
     *            the nativeCallbackObject
     */
    CallbackInterface(long nativeCallbackObject)
    {
        super(nativeCallbackObject);
    }

    /**
     * Synchronized, so concurrent callers send data to the native callback one at a time.
     */
    public synchronized void dataReceived(Object data)
        throws AgentryException
    {
        beginNativeMethodCall();

        try
        {
            dataReceived(getNativeObjectReference(), data);
        }
        finally
        {
            endNativeMethodCall();
        }
    }

    /**
     * Native receiver for the data; only call it between beginNativeMethodCall and
     * endNativeMethodCall.
     */
    private native void dataReceived(long nativeStepletEventHandlerObject, Object data);
}
