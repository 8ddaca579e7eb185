/*
 * Example data table of two status codes, sent only when the client's last update comes before the
 * session data's "lastChange" time.
 */
package com.pelrolio.agentry.example;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.DataTable;
import com.pelrolio.agentry.DataTableObject;
import com.pelrolio.agentry.DataTableSession;
import com.pelrolio.agentry.utility.DataTableMapIterator;

import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Example data table of status codes, out of date when the client synced before lastChange.
 */
public class ExampleDataTable extends DataTable<DataTableObject> {

    public ExampleDataTable(DataTableSession session, GregorianCalendar clientLastDataUpdate) {
        super(session, clientLastDataUpdate);
    }

    @Override
    public boolean isOutOfDate() throws AgentryException {
        // The comparison is strict: a client updated exactly at lastChange counts as up to date
        // and gets no rows.
        return getClientLastDataUpdateTime().before(getSession().getSessionData().getTimeAndDate("lastChange"));
    }

    @Override
    public Iterator<DataTableObject> iterator() {
        TreeMap<String, String> codes = new TreeMap<>();
        codes.put("O", "Open");
        codes.put("C", "Closed");
        return new DataTableMapIterator<>(codes);
    }
}
