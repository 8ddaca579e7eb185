package com.pelrolio.agentry.test;

/**
 * Classes that implement this interface can be notified of assertion failures 
 * in a test harness.  For example, the 
 * {@link com.pelrolio.agentry.test.StepletTestHarness}, uses assertions to check 
 * that the Steplet returns values correctly; an "Assertion Failure Handler" 
 * can be installed to receive those notifications.  
 * @see StepletTestHarness 
 */
public interface AssertionFailureHandler 
{

	/**
	 * This method is called when an assertion in the 
	 * {@link com.pelrolio.agentry.test.StepletTestHarness}
	 * fails.  
	 * @param reason A string describing the assertion that failed.
	 */
	
	public void fail(String reason);

}
