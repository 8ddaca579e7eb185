/*
 * Tests a data table built on a Map through DataTableMapIterator and run through
 * DataTableTestHarness. An out-of-date table gives its rows in map order, an up-to-date one leaves
 * the harness data null, and the map iterator refuses remove.
 */
package com.pelrolio.agentry;

import static org.junit.jupiter.api.Assertions.*;

import com.pelrolio.agentry.test.DataTableTestHarness;
import com.pelrolio.agentry.test.TestSessionData;
import com.pelrolio.agentry.utility.DataTableMapIterator;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Data tables of key/value rows, from a Map, through their test harness.
 */
class DataTableTest {

    static class Table extends DataTable<DataTableObject> {
        boolean _outOfDate = true;
        /**
         * LinkedHashMap keeps insertion order, and the expected row list depends on that order;
         * keys and values may be any objects.
         */
        Map<Object, Object> _rows = new LinkedHashMap<>();

        Table() {
            super(new Server().createDataTableSession("d", new TestSessionData(), new User("alice")), new GregorianCalendar());
        }

        @Override
        public Iterator<DataTableObject> iterator() {
            return new DataTableMapIterator<Object, Object>(_rows);
        }

        @Override
        public boolean isOutOfDate() {
            return _outOfDate;
        }
    }

    @Test
    void harnessGivesTheMapRows() throws AgentryException {
        Table table = new Table();
        table._rows.put("k1", "v1");
        // Non-string key and value; the row reads "2=3.5", so the iterator gives their string
        // forms.
        table._rows.put(2, 3.5);
        DataTableTestHarness<DataTableObject> harness = new DataTableTestHarness<>(table);
        harness.runDataTable();

        assertTrue(harness.wasOutOfDate());
        List<String> rows = new ArrayList<>();
        for (DataTableObject row : harness.getData())
            rows.add(row.getKey() + "=" + row.getValue());
        assertEquals(List.of("k1=v1", "2=3.5"), rows);
    }

    @Test
    void upToDateTableGivesNoData() throws AgentryException {
        Table table = new Table();
        // With isOutOfDate false the harness collects no rows, and getData returns null, not an
        // empty list.
        table._outOfDate = false;
        DataTableTestHarness<DataTableObject> harness = new DataTableTestHarness<>(table);
        harness.runDataTable();
        assertFalse(harness.wasOutOfDate());
        assertNull(harness.getData());
    }

    @Test
    void mapIteratorRefusesRemove() {
        // next is called first, so the exception comes from remove not being supported rather than
        // from calling remove before next.
        Iterator<DataTableObject> it = new DataTableMapIterator<>(Map.of("k", "v"));
        it.next();
        assertThrows(UnsupportedOperationException.class, it::remove);
    }
}
