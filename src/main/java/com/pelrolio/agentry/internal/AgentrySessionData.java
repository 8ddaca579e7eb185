/*
 * Reads typed values from a native session-data object, and each public getter brackets its native
 * call with beginNativeMethodCall and endNativeMethodCall so that the end call runs even when the
 * native call throws. When _sessionData is non-empty, flunkyString puts it and a dot in front of
 * each property name. A child object made by sessionData(String) can therefore read nested values
 * through the same native handle. Date/time values come back as text: a tag is built and passed to
 * evalFlunky, and the text is parsed into a GregorianCalendar.
 */
package com.pelrolio.agentry.internal;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.SessionData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public final class AgentrySessionData extends AgentryJavaBackEndManagedObject implements SessionData
{
    /**
     * Each native reader takes the native handle and a property name that has already been
     * prefixed when _sessionData is set. The public getters below decide whether to add the
     * prefix.
     */
    private native String getString(long sessionDataNativeObject, String flunkyString);
    private native double getDouble(long sessionDataNativeObject, String flunkyString);
    private native boolean getBoolean(long sessionDataNativeObject, String flunkyString);
    private native float getFloat(long sessionDataNativeObject, String flunkyString);
    private native int getInteger(long sessionDataNativeObject, String flunkyString);
    private native long getLong(long sessionDataNativeObject, String flunkyString);
    private native String evalFlunky(long sessionDataNativeObject, String flunkyString);
    private native byte[] getBytes(long sessionDataNativeObject, String flunkyString);

    /**
     * Prefix for property names. When it is empty, names reach native code unchanged, and the
     * one-argument constructor leaves it empty.
     */
    protected String _sessionData = "";

    AgentrySessionData(long nativeSessionDataObject)
    {
        super(nativeSessionDataObject);
    }

    AgentrySessionData(long nativeSessionDataObject, String sessionData)
    {
        super(nativeSessionDataObject);

        _sessionData = sessionData;
    }

    /**
     * Returns a new wrapper over the same native handle rather than a new native object. The new
     * prefix is the argument alone, not this object's prefix joined with it, so calling it on a
     * prefixed object does not nest.
     */
    public SessionData sessionData(String sessionData)
    {
        SessionData sessionDataNew;

        beginNativeMethodCall();

        try
        {
            sessionDataNew = new AgentrySessionData(getNativeObjectReference(), sessionData);
        }
        finally
        {
            endNativeMethodCall();
        }

        return sessionDataNew;
    }

    public boolean getBoolean(String property)
    {
        boolean data;
        beginNativeMethodCall();

        try
        {
            // With an empty prefix the name is passed as is; with prefix "order" and property "id"
            // the native call receives "order.id". The other typed getters choose the same way.
            if (0 == _sessionData.length())
            {
                data = getBoolean(getNativeObjectReference(), property);
            }
            else
            {
                String flunky = flunkyString(property);
                data = getBoolean(getNativeObjectReference(), flunky);
            }
        }
        finally
        {
            endNativeMethodCall();
        }

        return data;
    }

    public double getDouble(String property)
    {
        double data;
        beginNativeMethodCall();

        try
        {
            if (0 == _sessionData.length())
            {
                data = getDouble(getNativeObjectReference(), property);
            }
            else
            {
                String flunky = flunkyString(property);
                data = getDouble(getNativeObjectReference(), flunky);
            }
        }
        finally
        {
            endNativeMethodCall();
        }

        return data;
    }

    public float getFloat(String property)
    {
        float data;
        beginNativeMethodCall();

        try
        {
            if (0 == _sessionData.length())
            {
                data = getFloat(getNativeObjectReference(), property);
            }
            else
            {
                String flunky = flunkyString(property);
                data = getFloat(getNativeObjectReference(), flunky);
            }
        }
        finally
        {
            endNativeMethodCall();
        }

        return data;
    }

    public int getInteger(String property)
    {
        int data;
        beginNativeMethodCall();

        try
        {
            if (0 == _sessionData.length())
            {
                data = getInteger(getNativeObjectReference(), property);
            }
            else
            {
                String flunky = flunkyString(property);
                data = getInteger(getNativeObjectReference(), flunky);
            }
        }
        finally
        {
            endNativeMethodCall();
        }

        return data;
    }

    public long getLong(String property)
    {
        long data;
        beginNativeMethodCall();

        try
        {
            if (0 == _sessionData.length())
            {
                data = getLong(getNativeObjectReference(), property);
            }
            else
            {
                String flunky = flunkyString(property);
                data = getLong(getNativeObjectReference(), flunky);
            }
        }
        finally
        {
            endNativeMethodCall();
        }

        return data;
    }

    /**
     * Gets the string.
     *
     * @param property    the property
     *
     * @return The string
     */
    public String getString(String property)
    {
        String data;
        beginNativeMethodCall();

        try
        {
            if (0 == _sessionData.length())
            {
                data = getString(getNativeObjectReference(), property);
            }
            else
            {
                String flunky = flunkyString(property);
                data = getString(getNativeObjectReference(), flunky);
            }
        }
        finally
        {
            endNativeMethodCall();
        }

        return data;
    }

    public byte[] getBytes(String property) throws AgentryException
    {
        byte[] data;
        beginNativeMethodCall();

        try
        {
            if (0 == _sessionData.length())
            {
                data = getBytes(getNativeObjectReference(), property);
            }
            else
            {
                String flunky = flunkyString(property);
                data = getBytes(getNativeObjectReference(), flunky);
            }
        }
        catch(Exception e)
        {
            throw new AgentryException("Unable to get bytes for property '" + property, e);
        }
        finally
        {
            endNativeMethodCall();
        }

        return data;
    }

    public GregorianCalendar getTimeAndDate(String property)
        throws AgentryException
    {
        // These %-codes are for the native evaluator, while the SimpleDateFormat pattern below
        // describes the same month/day/year, 24-hour layout in Java syntax, so the two must be
        // changed together.
        String dateFormat = "%m/%d/%Y %H:%M:%S";
        String dateStr = getTimeAndDate(property, dateFormat);

        try
        {
            // An empty result gives a calendar set to the current time instead of an error.
            if (dateStr.equals(""))
            {
                GregorianCalendar cal = new GregorianCalendar();
                return cal;
            }

            // Parsing and the new calendar both use the JVM's default time zone and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            Date dt = sdf.parse(dateStr);
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(dt);
            return cal;
        }
        catch(ParseException e)
        {
            throw new AgentryException("Unable to parse value '" + dateStr + "' of property '" +
                property + "' as a date/time", e);
        }
    }

    /**
     * Builds a tag such as <<prop format="%m/%d/%Y">> and has native code evaluate it. A
     * non-empty session-data prefix is applied as in the other getters.
     */
    public String getTimeAndDate(String property, String format)
    {
        // With prefix "order", property "due" and format "%H:%M" the tag is <<order.due
        // format="%H:%M">>, so the prefix goes inside the brackets.
        String flunkyString = "<<" + (0 == _sessionData.length() ? property : flunkyString(property)) + " format=\"" + format + "\">>";

        String dateStr;

        beginNativeMethodCall();

        try
        {
            dateStr = evalFlunky(getNativeObjectReference(), flunkyString);
        }
        finally
        {
            endNativeMethodCall();
        }

        return dateStr;
    }

    /**
     * Hands the string to native evaluation unchanged; the _sessionData prefix is not applied
     * here, unlike in the getters.
     */
    public String eval(String flunkyString)
    {
        String data;
        beginNativeMethodCall();

        try
        {

            data = evalFlunky(getNativeObjectReference(), flunkyString);
        }
        finally
        {
            endNativeMethodCall();
        }

        return data;
    }

    /**
     * Joins prefix and property with a dot; the getters call it only when the prefix is non-empty.
     */
    protected String flunkyString(String property)
    {
        return _sessionData + "." + property;
    }
}
