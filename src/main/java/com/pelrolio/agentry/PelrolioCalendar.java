/*
 * Extends GregorianCalendar with constructors that mirror its own, plus a sentinel instant of 1
 * January 1900 at 00:00:01 that the static and instance isInvalidTimeAndDate checks treat as a
 * null date.
 */
package com.pelrolio.agentry;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Wrapper class for GregorianCalendar, just to provide a consistent API.
 *
 */
public class PelrolioCalendar extends GregorianCalendar
{

  private static final long serialVersionUID = -4812796461527561954L;

  //January 1, 1900 @ 0:0:1 -- Treat like null for dates
  private static GregorianCalendar _invalidTimeAndDate = new GregorianCalendar(1900,0,1,0,0,1);

  public PelrolioCalendar(GregorianCalendar cal)
  {
    // Only the zone and the instant of cal are carried over; other settings come from the
    // superclass defaults, with the default locale in this constructor.
    super(cal.getTimeZone());
    setTimeInMillis(cal.getTimeInMillis());
  }

  public PelrolioCalendar(GregorianCalendar cal, Locale locale)
  {
    super(cal.getTimeZone(), locale);
    setTimeInMillis(cal.getTimeInMillis());
  }

  public PelrolioCalendar()
  {
    super();
  }


  public PelrolioCalendar(int year, int month, int dayOfMonth,
      int hourOfDay, int minute, int second)
  {
    super(year, month, dayOfMonth, hourOfDay, minute, second);
  }



  public PelrolioCalendar(int year, int month, int dayOfMonth,
      int hourOfDay, int minute)
  {
    super(year, month, dayOfMonth, hourOfDay, minute);
  }



  public PelrolioCalendar(int year, int month, int dayOfMonth)
  {
    super(year, month, dayOfMonth);
  }



  public PelrolioCalendar(Locale locale)
  {
    super(locale);
  }



  public PelrolioCalendar(TimeZone zone, Locale locale)
  {
    super(zone, locale);
  }



  public PelrolioCalendar(TimeZone zone)
  {
    super(zone);
  }

  public static boolean isInvalidTimeAndDate(GregorianCalendar testDate)
  {
    boolean isInvalid = false;
    // Compares instants through getTime, so a calendar matches only when its milliseconds equal
    // the sentinel's, which was built in the default time zone when the class loaded.
    if(testDate.getTime().equals(PelrolioCalendar.getInvalidTimeAndDate().getTime()))
    {
        isInvalid = true;      
    }    
    return isInvalid;
  }
  
  public static GregorianCalendar getInvalidTimeAndDate()
  {
    // Returns the shared sentinel itself, so callers must not change it.
    return _invalidTimeAndDate;
  }
  
  public boolean isInvalidTimeAndDate()
  {
    return isInvalidTimeAndDate(this);
  }

 

}
