package com.pelrolio.agentry.test;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.SessionData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Properties;

public class TestSessionData extends Properties implements SessionData
{
	private static final long serialVersionUID = -7659226495582723521L;

	public TestSessionData()
	{
	}

	public TestSessionData(InputStream file) throws IOException
	{
		load(file);
	}

	public TestSessionData(File file) throws IOException
	{
		try (FileInputStream input = new FileInputStream(file))
		{
			load(input);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#sessionData(java.lang.String)
	 */
	@Override
	public TestSessionData sessionData(String sessionData)
	{
		// The copy gets every property of this object but uses the new prefix, so later lookups
		// read "prefix.property" keys.
		TestSessionData tsd = new TestSessionData(sessionData);
		
		tsd.putAll(this);
		
		return tsd;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#getBoolean(java.lang.String)
	 */
	@Override
	public boolean getBoolean(String property)
	{
		//need to check if they want to return a nested value by checking for the sessionData's name.
		String flunky = flunkyString(property);
	
		// With a prefix of "a", the property "b" is looked up under the key "a.b".
		String data = getProperty(flunky);

		if(null != data){
			return Boolean.parseBoolean(data);
		}

		// A missing key throws NullPointerException here, while getString returns an empty string
		// instead.
		throw new NullPointerException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#getDouble(java.lang.String)
	 */
	@Override
	public double getDouble(String property)
	{
		//need to check if they want to return a nested value by checking for the sessionData's name.
		String flunky = flunkyString(property);
	
		String data = getProperty(flunky);

		if(null != data){
			// A value that does not parse throws NumberFormatException; the same holds for the
			// float, int and long getters.
			return Double.parseDouble(data);
		}
		
		throw new NullPointerException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#getFloat(java.lang.String)
	 */
	@Override
	public float getFloat(String property)
	{
		//need to check if they want to return a nested value by checking for the sessionData's name.
		String flunky = flunkyString(property);
	
		String data = getProperty(flunky);

		if(null != data){
			return Float.parseFloat(data);
		}

		throw new NullPointerException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#getInteger(java.lang.String)
	 */
	@Override
	public int getInteger(String property)
	{
		//need to check if they want to return a nested value by checking for the sessionData's name.
		String flunky = flunkyString(property);
	
		String data = getProperty(flunky);

		if(null != data){
			return Integer.parseInt(data);
		}
		throw new NullPointerException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#getLong(java.lang.String)
	 */
	@Override
	public long getLong(String property)
	{
		//need to check if they want to return a nested value by checking for the sessionData's name.
		String flunky = flunkyString(property);
	
		String data = getProperty(flunky);

		if(null != data){
			return Long.parseLong(data);
		}
		
		throw new NullPointerException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#getString(java.lang.String)
	 */
	@Override
	public String getString(String property)
	{
		//need to check if they want to return a nested value by checking for the sessionData's name.
		String flunky = flunkyString(property);
	
		String data = getProperty(flunky);

		// Missing keys give an empty string, so callers cannot tell an absent key from an empty
		// value.
		if(null != data){
			return data;
		}
		
		return "";
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#getBytes(java.lang.String)
	 */
	@Override
	public byte[] getBytes(String property) throws AgentryException
	{
		// Byte data is not supported; every call throws.
		throw new AgentryException("GR:XXX");
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#eval(java.lang.String)
	 */
	@Override
	public String eval(String flunkyString)
	{
		String data = evalFlunky(flunkyString);
		
		if(null != data){
			return data;
		}
		// evalFlunky here never returns null, so this throw is reached only if a subclass returns
		// null.
		throw new NullPointerException();
	}
	
	protected TestSessionData(String sessionData) {
		_sessionData = sessionData;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelrolio.agentry.SessionData#getTimeAndDate(java.lang.String)
	 */
	@Override
	public GregorianCalendar getTimeAndDate(String property)
			throws AgentryException
	{
		// Values must look like "12/31/2020 23:59:59", read in the default time zone; a missing
		// key becomes "" and the parse fails.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		GregorianCalendar ret = new GregorianCalendar();
		
		try {
			// getString adds the prefix, so this lookup honours the prefix too.
			ret.setTimeInMillis(sdf.parse(getString(property)).getTime());
		} catch (ParseException e) {
			throw new AgentryException("Can't parse date/time", e);
		}
		
		return ret;
		
	}

	@Override
	public String getTimeAndDate(String property, String format) {
		// The format argument is ignored and the raw stored string is returned.
		return getString(property);
	}


	/**
	 * Returns an empty string for any input; subclasses can override this to evaluate the string.
	 */
	protected String evalFlunky(String sdmlString) {
		return "";
	}

	protected String flunkyString(String property) {
		// A null or empty prefix leaves the property name unchanged.
		if(_sessionData != null && _sessionData.length() > 0){
			return _sessionData + "." + property;
		}

		return property;
	}


	protected String	_sessionData;
	
}
