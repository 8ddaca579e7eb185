package com.pelrolio.agentry;

import java.util.GregorianCalendar;

/**
 * Contains the properties of a session.
 */
public interface SessionData {
    
    /**
     * Get a nested session data object.
     * 
     * @param name
     * 					Key
     * @return
     * 			A <code>SessionData</code> object
     */
    public SessionData sessionData(String name);

    /**
     * Get a property as a boolean value.
     * 
     * @param name
     * 				Name of property key
     * @return the value of the session data property as a boolean
     */
    public boolean getBoolean(String name);

    /**
     * Get a property as a double value.
     * 
     * @param name
     * 				Name of property key
     * @return the value of the session data property as a double
     */
    public double getDouble(String name);

    /**
     * Get a property as a float value.
     * 
     * @param name
     * 				Name of property key
     * @return the value of the session data property as a float
     */
    public float getFloat(String name);

    /**
     * Get a property as an integer value.
     * 
     * @param name
     * 				Property key
     * @return the value of the session data property as an integer
     */
    public int getInteger(String name);

    /**
     * Get a property as a long value.
     * 
     * @param name
     * 				Name of property key
     * @return the value of the session data property as a <code>long</code>
     */
    public long getLong(String name);

    /**
     * Get a property as a {@link String}.
     * 
     * @param name
     * 				Name of property key
     * @return the value of the session data property as a string
     */
    public String getString(String name);

    /**
     * Get a property as a byte array.
     * 
     * @param name
     * 				Name of property key
     * @return the value of the session data property as a byte array
     * @throws AgentryException
     * 			An error encountered during data retrieval
     */
    public byte[] getBytes(String name) throws AgentryException;
    
    /**
     * Get a property as a time and date value.
     * 
     * @param name
     * 				Name of property key
     * @return the value of the session data property as a calendar
     * @throws AgentryException
     * 			An error encountered during data retrieval
     */
    public GregorianCalendar getTimeAndDate(String name) throws AgentryException;
    
    /**
     * Get a property as a time and date value formatted as a string.
     * 
     * @param name
     * 				Name of property key
     * @param dateFormat
     * 						format of date
     * @return the value of the session data property as a formatted
     * 			<code>String</code>
     */
    public String getTimeAndDate(String name, String dateFormat);

    /**
     * Evaluates the given script.
	 * 
     * @param script
     * 					The <code>eval</code> string to be executed
     * @return
     * 			The <code>eval</code> results
     */
    public String eval(String script);
}
