/*
 * Sends log messages to native code through one shared instance. Each log call takes the object's
 * read lock with beginNativeMethodCall, reads the native peer reference, passes it with the
 * numeric level to a native method and then releases the lock. The user overload also brackets the
 * given user and passes its reference. getInstance returns the instance registered by
 * construction, and agentryManagedObjectDestroyed clears it again.
 */
package com.pelrolio.agentry.internal;

import com.pelrolio.agentry.User;

public final class AgentryLogger extends AgentryJavaBackEndManagedObject
{
	/**
	 * The numbers are what native code receives; Log_ValueSet and Log_Calculate share level 4, so
	 * native code gets the same value for both.
	 */
	static public enum LogLevel implements IntegerEnum
	{
		Log_Always(0),
		Log_Warning(1),
		Log_General(2),
		Log_Decision(3),
		Log_ValueSet(4),
		Log_Calculate(4),
		Log_CodeDebug(5);

		private int _level;

		LogLevel(int level)
		{
			_level = level;
		}

		int getLevel()
		{
			return _level;
		}

		@Override
		public int getValue()
		{
			return _level;
		};
	};

	// ------------------------------------------------------------------------------------------------------------------------------
	// Singleton design pattern
	// ------------------------------------------------------------------------------------------------------------------------------
	private static volatile AgentryLogger _instance = null;

	// ------------------------------------------------------------------------------------------------------------------------------
	// Native methods
	// ------------------------------------------------------------------------------------------------------------------------------
	private native void nativeLog(int level, String message, long nativeObjectRef);
	private native void nativeUserLog(int level, String message, long nativeObjectRef, long nativeUserRef);

	// ------------------------------------------------------------------------------------------------------------------------------
	// Get the instance of the singleton class
	// ------------------------------------------------------------------------------------------------------------------------------
	public static AgentryLogger getInstance()
	{
		// Returns null before any instance is constructed and after the registered one is
		// destroyed.
		return _instance;
	}


	// ------------------------------------------------------------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------------------------------------------------------------
	private AgentryLogger()
	{
		// Locks the class object, as agentryManagedObjectDestroyed does, so registering and
		// clearing cannot interleave; only the first instance is registered.
		synchronized (getClass())
		{
			if (_instance == null)
				_instance = this;
		}
	}

	
	public void log(LogLevel level, String message)
	{
		beginNativeMethodCall();

		try
		{
			long myNativeRef = getNativeObjectReference();	
			nativeLog(level.getLevel(), message, myNativeRef);
		}
		finally
		{
			endNativeMethodCall();
		}
	}

	public void log(User user, LogLevel level, String message)
	{
		beginNativeMethodCall();
		// Both objects stay bracketed while their references are read and the native call runs;
		// the finally block releases them in reverse order.
		user.beginNativeMethodCall();

		try
		{
			long myNativeRef = getNativeObjectReference();
			long nativeUserRef = user.getNativeObjectReference();
			
			nativeUserLog(level.getLevel(), message, myNativeRef, nativeUserRef);
		}
		finally
		{
			user.endNativeMethodCall();
			endNativeMethodCall();
		}
	}

	@Override
	public void agentryManagedObjectDestroyed()
	{
		synchronized (getClass())
		{
			// Clears the field only when this object is the registered one, so destroying another
			// instance leaves the singleton in place.
			if (_instance == this)
			{
				_instance = null;
			}
		}
	}

}
