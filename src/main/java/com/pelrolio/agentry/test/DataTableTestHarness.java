/*
 * Runs a DataTable by calling initialize, then isOutOfDate, and asks for its iterator only when
 * the table is out of date. The accessors return those results after checkDidRun confirms a
 * finished run, and setting a new table clears that flag.
 */
package com.pelrolio.agentry.test;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.DataTable;
import com.pelrolio.agentry.DataTableObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This harness runs a {@link DataTable} and confirms that all of its rules 
 * work.
 * <p>
 * <i>Methods that throw AgentryException</i>
 * <ul><li>Any AgentryException that was thrown by the DataTable</li></ul>
 */


public class DataTableTestHarness<DTOBJ extends DataTableObject>
	extends TestHarnessBase
{
	public DataTableTestHarness(){
		super();
	}
	
	public DataTableTestHarness(DataTable<DTOBJ> dataTable)
	{
		super();
		
		setDataTable(dataTable);
	}
	
	public void setDataTable(DataTable<DTOBJ> dataTable){
		_dataTable = dataTable;

		setDidRun(false);
	}
	
	public DataTable<DTOBJ> getDataTable(){
		return _dataTable;
	}
	
	public void runDataTable() throws AgentryException{
		// Cleared first so that if initialize throws, the accessors report an assertion failure
		// instead of returning stale results.
		setDidRun(false);

		_outOfDate = false;

		_dataIterator = null;
		
		_dataTable.initialize();

		_outOfDate = _dataTable.isOutOfDate();

		if(_outOfDate){
			// When the table is not out of date, _dataIterator stays null.
			_dataIterator = _dataTable.iterator();

			assertNotNull("DataTable.iterator() returned null", _dataIterator);
		}

		setDidRun(true);
	}


	public boolean wasOutOfDate()
	{
		checkDidRun();

		return _outOfDate;
	}

	public Iterator<DTOBJ> getDataIterator()
	{
		checkDidRun();

		return _dataIterator;
	}

	public ArrayList<DTOBJ> getData()
	{
		checkDidRun();
		
		if( ! _outOfDate){
			// Returning null rather than an empty list separates "no refresh" from "refresh with
			// no rows".
			return null;
		}
		
		ArrayList<DTOBJ> dataList = new ArrayList<DTOBJ>();
		
		// This drains the shared iterator, so a second call returns an empty list.
		while(_dataIterator.hasNext()){
			DTOBJ o = _dataIterator.next();
			dataList.add(o);			
		}
		
		return dataList;
	}

	private DataTable<DTOBJ> _dataTable;
	
	private boolean _outOfDate;

	private Iterator<DTOBJ> _dataIterator;
}
