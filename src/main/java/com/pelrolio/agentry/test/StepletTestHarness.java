package com.pelrolio.agentry.test;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.ServiceEventSession;
import com.pelrolio.agentry.Steplet;
import com.pelrolio.agentry.TransactionSession;

import java.lang.reflect.Field;

/**
 * This test harness runs a single {@link Steplet} after checking that its 
 * session matches the given {@link StepletType}.
 * <p>
 * This test case will run the Steplet and then attempt to discover its return 
 * data.
 * <p>
 * The return data is taken from Steplet.getReturnData().  If that returns 
 * null, the harness reads the Steplet's public field _returnData instead.
 * Error handler and data state Steplets are not checked for return data.
 * 
 * <p>
 * <i>Methods that throw <strong>AgentryException</strong></i>
 * <ul><li>Any AgentryException thrown by the Steplet</li></ul>
 * 
 * @see DataTableTestHarness
 */

public class StepletTestHarness
	extends TestHarnessBase
{
	public StepletTestHarness()
	{
		super();
	}

	public StepletTestHarness(Steplet steplet, StepletType stepletType)
	{
		super();
		
		setStepletAndType(steplet, stepletType);
	}

	/**
	 * This method checks that the Steplet's session matches the Steplet type,
	 * and then runs the Steplet.
	 * @throws AgentryException Any AgentryException thrown by the Steplet may 
	 * be re-thrown.
	 */
	public void runSteplet()
		throws AgentryException
	{
		setDidRun(false);

		_returnData = null;

		// Under the default failure handler these checks throw; a handler that returns lets the
		// switch hit a null value and throw NullPointerException.
		assertNotNull("setSteplet was not called", _steplet);

		assertNotNull("setStepletType was not called", _stepletType);

		switch(_stepletType){
		case FETCH_STEPLET:
			assertTrue("Steplet is a fetch steplet, but Steplet's session " + 
					   "is not a FetchSession", 
					   _steplet.getSession() instanceof FetchSession);
			break;
		case PUSH_STEPLET:
			assertTrue("Steplet is a push steplet, but Steplet's session " + 
					   "is not a PushSession", 
					   _steplet.getSession() instanceof PushSession);
			break;
		case TRANSACTION_DATA_STATE_STEPLET:
		case TRANSACTION_ERROR_HANDLER_STEPLET:
		case TRANSACTION_UPDATE_STEPLET:
			assertTrue("Steplet is a transaction steplet, but Steplet's " + 
					   "session is not a TransactionSession", 
					   _steplet.getSession() instanceof TransactionSession);
			break;
		case SERVICE_EVENT_READ_STEPLET:
		case SERVICE_EVENT_UPDATE_STEPLET:
		case SERVICE_EVENT_ERROR_HANDLER_STEPLET:
			assertTrue("Steplet is a service event steplet, but Steplet's " +
					   "session is not a ServiceEventSession", 
					   _steplet.getSession() instanceof ServiceEventSession);
			break;
		// Reached only if a constant is added to StepletType without a matching case here.
		default:
			fail("Missing case in switch statement");
		}

		_successful = _steplet.doSteplet();

		// Error handler and data state steplets are never checked for return data, and a steplet
		// that returns false has none to check.
		if(_successful &&
		   _stepletType != StepletType.TRANSACTION_ERROR_HANDLER_STEPLET &&
		   _stepletType != StepletType.TRANSACTION_DATA_STATE_STEPLET &&
		   _stepletType != StepletType.SERVICE_EVENT_ERROR_HANDLER_STEPLET){
			_returnData = _steplet.getReturnData();
			
			// Fallback: getReturnData() gave null, so the public field named _returnData is read
			// by reflection; getField finds only public fields, including inherited ones.
			if(_returnData == null){
				// Okay, we can try to get the data with a field...
				
				Class<? extends Steplet> clazz = _steplet.getClass();

				try {
					Field returnDataField = clazz.getField("_returnData");
					
					_returnData = returnDataField.get(_steplet);

				} catch (NoSuchFieldException nsfe){				
					fail("Steplet does not override getReturnData() and has " +
						 "no _returnData field.");
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					fail("Steplet.getReturnData() returned null, and " +
						 "_returnData field exists in the steplet but isn't " +
						 "public.");
				}
			}
			
			// Also catches a _returnData field that exists but holds null.
			if(_returnData == null){
				fail("Steplet.doSteplet() returned true to indicate that " +
					 "data was available, but returned no data.");
			}
		}

		setDidRun(true);
	}

	/**
	 * 
	 * @return The type of the Steplet
	 */

	public StepletType getStepletType()
	{
		return _stepletType;
	}

	/**
	 * Changing the type invalidates the last run, so result getters fail until runSteplet() is
	 * called again.
	 */
	public void setStepletType(StepletType stepletType)
	{
		_stepletType = stepletType;

		setDidRun(false);
	}

	public Steplet getSteplet()
	{
		return _steplet;
	}

	public void setSteplet(Steplet steplet)
	{
		_steplet = steplet;

		setDidRun(false);
	}

	/**
	 * Final because it is called from a constructor, where an overriding subclass method would run
	 * before the subclass is initialized.
	 */
	public final void setStepletAndType(Steplet steplet, 
										StepletType stepletType)
	{
		setSteplet(steplet);
		setStepletType(stepletType);
	}

	public Object getReturnData()
	{
		checkDidRun();

		return _returnData;
	}

	public boolean isSuccessful()
	{
		checkDidRun();

		return _successful;
	}

	private StepletType _stepletType;

	private Steplet _steplet;

	private Object _returnData;

	private boolean _successful;
}
