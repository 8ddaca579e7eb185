package com.pelrolio.agentry.test;

/**
 * The StepletType is used by the test harness to figure out what kind of 
 * test it's doing. 
 * <ul><li>
 * <strong>FETCH_STEPLET</strong> - the test harness checks that the 
 * Steplet's session is of type FetchSession</li>
 * <li><strong>PUSH_STEPLET</strong> - the test harness checks that the 
 * Steplet's session is of type PushSession</li><li><strong>
 * TRANSACTION_UPDATE_STEPLET</strong> - the test harness checks that 
 * the Steplet's session is of type TransactionSession</li> 
 * <li><strong>TRANSACTION_DATA_STATE_STEPLET</strong> - the test 
 * harness checks that the Steplet's session is of type TransactionSession</li>
 * <li><strong>TRANSACTION_ERROR_HANDLER_STEPLET</strong> - the test 
 * harness checks that the Steplet's session is of type TransactionSession
 * </li>
 * <li><strong>SERVICE_EVENT_READ_STEPLET</strong>, 
 * <strong>SERVICE_EVENT_UPDATE_STEPLET</strong> and 
 * <strong>SERVICE_EVENT_ERROR_HANDLER_STEPLET</strong> - the test harness 
 * checks that the Steplet's session is of type ServiceEventSession</li></ul>
 * 
 * @see StepletTestHarness
 */

public enum StepletType
{
	/** Steplet is a FetchStep */
	FETCH_STEPLET,
	/** The Steplet is a PushStep */
	PUSH_STEPLET,
	/** The Steplet is a TransactionUpdate step -- it sends data to a service 
	 * in a Transaction */
	TRANSACTION_UPDATE_STEPLET,
	/** The Steplet is a TransactionDataStateArbitrator, which runs to decide 
	 * whether or not a Transaction is ready to run. */
	TRANSACTION_DATA_STATE_STEPLET,
	/** The Steplet is an Error Handler for a Transaction */
	TRANSACTION_ERROR_HANDLER_STEPLET,
	/** The Steplet is a ServiceEventReadStep, that is, it's run during the 
	 * read phase of the ServiceEvent. */
	SERVICE_EVENT_READ_STEPLET,
	/** The Steplet is a ServiceEventUpdateSteplet, that is, it's run during 
	 * the update phase of the ServiceEvent. */
	SERVICE_EVENT_UPDATE_STEPLET,
	/** The Steplet is an error handler for a service event. */
	SERVICE_EVENT_ERROR_HANDLER_STEPLET,
}
