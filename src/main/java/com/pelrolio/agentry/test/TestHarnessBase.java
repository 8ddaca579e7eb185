package com.pelrolio.agentry.test;

/**
 * This class is not meant to be used as a general Steplet test harness -- use 
 * one of the subclasses.
 *
 */
abstract class TestHarnessBase 
{
	/**
	 * Create a test harness
	 */
	
	public TestHarnessBase()
	{
		super();

		setDidRun(false);
	}
	
	/**
	 * This method is called in every method that needs the Test Harness to be 
	 * finished before it's called.
	 * If the test harness has not successfully run, then this method reports
	 * an assertion failure through the assertion failure handler.
	 */
	
	protected void checkDidRun()
	{
		// _didRun is set true only as the last step of a run, so an exception part way through
		// leaves this check failing.
		assertTrue("The test harness's run method was not called, or it threw an exception.", _didRun);
	}

	/**
	 * A convenience method to update  _didRun -- you should use this method 
	 * when you create a new subclass
	 *  of TestHarnessBase, as changing a test harness setting will require it to rerun.
	 * @param didRun
	 */
	
	protected void setDidRun(boolean didRun) { _didRun = didRun; }
	
	/**
	 * Set the assertion failure handler -- this is what happens when an 
	 * assertion in a test harness fails
	 * @param assertionFailureHandler
	 */
	
	public static void setAssertionFailureHandler(AssertionFailureHandler assertionFailureHandler)
	{
		// The handler is static, so it is shared by every harness instance and by every thread.
		_assertionFailureHandler =	assertionFailureHandler;
	}
	
	/**
	 * This method is called when an assertion in a test harness fails.  
	 * To set the failure behavior (e.g. write an error, throw an exception) you
	 * should call <strong>setAssertionFailureHandler</strong>.
	 * @param msg A string describing the assertion that failed.
	 */	

	protected void fail(String msg)
	{
		// If the handler returns instead of throwing, the calling method goes on past the failed
		// assertion.
		_assertionFailureHandler.fail(msg);
	}

	protected void assertNotNull(String msg, Object v)
	{
		if (v == null)
			fail(msg);
	}

	protected void assertTrue(String msg, boolean v)
	{
		if (! v)
			fail(msg);
	}

	private boolean _didRun = false;

	/**
	 * The default handler throws AssertionError, which ends the run at the first failed check.
	 */
	private static AssertionFailureHandler _assertionFailureHandler = 
		new AssertionFailureHandler(){
			@Override
			public void fail(String msg) {
				throw new AssertionError(msg);
			}};
}
