package com.pelrolio.agentry.test;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.ComplexTable;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * This harness will run a {@link ComplexTable} and confirm that all of its 
 * rules work: the data and delete iterators and the new data update time must
 * not be null, a rebuilt table must have no deletes, and the update time must
 * not change between calls.
 * <p>
 * <i>Methods that throw <strong>AgentryException</strong></i>
 * <ul><li>Any AgentryException that was thrown by the ComplexTable</li></ul>
 */

public class ComplexTableTestHarness<CTOBJ> 
	extends TestHarnessBase
{

	public ComplexTableTestHarness()
	{
		super();
	}

	/**
	 * 
	 * @param complexTable The {@link ComplexTable} that will be run
	 */
	
	public ComplexTableTestHarness(ComplexTable<CTOBJ> complexTable)
	{
		super();

		setComplexTable(complexTable);
	}

	/**
	 * The ComplexTable that will be built
	 * @param complexTable The {@link ComplexTable} that will be built
	 */

	public void setComplexTable(ComplexTable<CTOBJ> complexTable)
	{
		_complexTable = complexTable;
		
		setDidRun(false);
	}

	public ComplexTable<CTOBJ> getComplexTable() { return _complexTable; }

	/**
	 * This method records whether the {@link ComplexTable} will rebuild the 
	 * table, runs the build, and checks the iterators and update time it 
	 * returns.
	 * 
	 */

	public void runComplexTable()
		throws AgentryException
    {
		// Every run starts as not run and clears the old results, so a failure handler that
		// returns instead of throwing leaves no stale results that checkDidRun would accept.
		setDidRun(false);

		_newLastUpdateTime = null;
		_dataIterator = null;
		_deleteIterator = null;

		// Read before build(), because the check on deletes below depends on what the table said
		// it would do beforehand.
		_rebuilt = _complexTable.willRebuildTable();

		_complexTable.build();

		_dataIterator = _complexTable.dataIterator();

		assertNotNull("ComplexTable.dataIterator() returned null", 
					  _dataIterator);		

		_newLastUpdateTime = _complexTable.getNewDataUpdateTime();

		assertNotNull("ComplexTable.getNewDataUpdateTime() returned null",
					  _newLastUpdateTime);		

		_deleteIterator = _complexTable.deleteIterator();

		assertNotNull("ComplexTable.deleteIterator() returned null",
					  _deleteIterator);

		// A rebuilt table may not report deletes; when no rebuild was announced, any number of
		// deletes is allowed.
		assertTrue("ComplexTable.deleteIterator returned a non-empty " +
				   "iterator when willRebuildTable() returned true",
				   ! _rebuilt || ! _deleteIterator.hasNext());

		// The update time is read a second time after deleteIterator() to catch a table whose time
		// changes between calls.
		GregorianCalendar t = _complexTable.getNewDataUpdateTime();

		assertTrue("ComplexTable returned different last update time after " +
				   "deleteIterator() than it did after dataIterator()", 
				   t.equals(_newLastUpdateTime));

		// Reached only when every assertion passed or the failure handler returned without
		// throwing.
		setDidRun(true);
	}

	public Iterator<CTOBJ> getDataIterator()
	{
		checkDidRun();

		return _dataIterator;
	}
	
	/**
	 * This drains the shared data iterator, so a second call, or a later use of getDataIterator(),
	 * sees no more elements.
	 */
	public ArrayList<CTOBJ> getData()
	{
		checkDidRun();

		ArrayList<CTOBJ> list = new ArrayList<CTOBJ>();
		
		while(_dataIterator.hasNext()){
			list.add(_dataIterator.next());			
		}
		
		return list;
	}

	public Iterator<CTOBJ> getDeleteIterator()
	{
		checkDidRun();

		return _deleteIterator;
	}

	/**
	 * Like getData(), this drains the delete iterator, and a second call returns an empty list.
	 */
	public ArrayList<CTOBJ> getDeletedData()
	{
		checkDidRun();

		ArrayList<CTOBJ> list = new ArrayList<CTOBJ>();
		
		while(_deleteIterator.hasNext()){
			list.add(_deleteIterator.next());			
		}
		
		return list;
	}

	public boolean wasRebuilt()
	{
		checkDidRun();

		return _rebuilt;
	}

	public GregorianCalendar getNewLastUpdateTime()
	{
		checkDidRun();

		return _newLastUpdateTime;
	}

	private ComplexTable<CTOBJ> _complexTable;

	private Iterator<CTOBJ> _dataIterator;

	private Iterator<CTOBJ> _deleteIterator;

	private boolean _rebuilt;

	private GregorianCalendar _newLastUpdateTime;
}
