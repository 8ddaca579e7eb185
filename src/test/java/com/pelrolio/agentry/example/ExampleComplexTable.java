/*
 * Example complex table that takes its new update time from the session data's "lastChange" value
 * in build, sends two fixed part rows and deletes one.
 */
package com.pelrolio.agentry.example;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.ComplexTable;
import com.pelrolio.agentry.ComplexTableSession;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * Example complex table of parts, changed at the session data's lastChange.
 */
public class ExampleComplexTable extends ComplexTable<String> {

    public ExampleComplexTable(ComplexTableSession session, GregorianCalendar clientLastDataUpdate) {
        super(session, clientLastDataUpdate);
    }

    @Override
    public void build() throws AgentryException {
        // setNewDataUpdateTime refuses a null or invalid time with IllegalArgumentException, as
        // ComplexTableTest shows, so lastChange must hold a valid time.
        setNewDataUpdateTime(getSession().getSessionData().getTimeAndDate("lastChange"));
    }

    @Override
    public Iterator<String> dataIterator() {
        return Arrays.asList("P-1 pump", "P-2 valve").iterator();
    }

    @Override
    public Iterator<String> deleteIterator() {
        // A delete is always returned, so a harness run of this table with an invalid client time,
        // and therefore a rebuild, reports a non-empty delete list as a failure.
        return Arrays.asList("P-0 filter").iterator();
    }
}
