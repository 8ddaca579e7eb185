package com.pelrolio.agentry.internal;

public abstract class AgentryManagedObject
{
	//Reference to the native C++ peer. Zero means the C++ peer object has been destroyed,
	//-1 means no peer has been set yet. The getter throws an exception for zero
	//to prevent native code from acting on this object.
	private long						_nativeObjectRef	= -1;
	
	private java.util.concurrent.locks.ReentrantReadWriteLock _lock;

	protected AgentryManagedObject()
	{
		_lock = new java.util.concurrent.locks.ReentrantReadWriteLock();
	}

	protected AgentryManagedObject(long nativeObjectRef)
	{
		this();

		_nativeObjectRef = nativeObjectRef;
	}

	protected void agentryManagedObjectDestroyed()
	{
		// Default does nothing; subclasses may override.
	}

	// ------------------------------------------------------------------------------------------------------------------------------
	// Protected methods
	// ------------------------------------------------------------------------------------------------------------------------------
	protected void beginNativeMethodCall()
	{
		// Read locks let native calls on one object run at once while blocking
		// setNativeObjectReference.
		_lock.readLock().lock();
	}

	protected void endNativeMethodCall()
	{
		_lock.readLock().unlock();
	}

	// Releases the caller's read lock, if it holds one, so the write lock can be taken,
	// and restores it after the reference has been set.
	final void setNativeObjectReference(long nativeObjectRef)
	{
		boolean hadReadLock = false; // Keep track of prior ref count
		try
		{
			// A thread that holds the read lock cannot take the write lock, so it must give it up
			// first or it deadlocks.
			_lock.readLock().unlock();
			hadReadLock = true;
		}
		catch (IllegalMonitorStateException e)
		{
			// No prior lock, just set up a write lock
		}

		_lock.writeLock().lock(); // block all other threads from reading until
									// set
		_nativeObjectRef = nativeObjectRef;
		if (hadReadLock)
		{
			// Reacquiring the read lock before releasing the write lock is an allowed downgrade,
			// so the caller never sees another writer in between.
			_lock.readLock().lock();
		}
		_lock.writeLock().unlock();
	}

	// Returns the reference of the C++ object that is the equivalent of this Java object
	protected long getNativeObjectReference()
	{
		// Enforced only when assertions are enabled; it counts read holds from any thread, not
		// just the caller's.
		assert(_lock.getReadLockCount() > 0) : "Native method call without call to beginNativeMethodCall()";

		if (_nativeObjectRef == 0)
		{
			throw new IllegalStateException("Attempt to call a JNI native method after a Java object\'s C++ peer was destroyed");
		}

		return _nativeObjectRef;
	}

	// False once the C++ peer has been destroyed
	protected boolean isNativeObjectValid()
	{
		// Returns true for -1, so an object whose peer was never set still counts as valid.
		return _nativeObjectRef != 0;
	}
}
