/*
 * Tests that a complex table picks rebuild or incremental from the client's last update time,
 * refuses a null or invalid new update time, and runs through ComplexTableTestHarness. The nested
 * Table always gives the rows "a" and "b", takes its deletes from a list each test fills, and sets
 * one fixed update time in build. When the harness finds a broken rule it passes the message to a
 * replaceable failure handler, and the after-each hook puts back a handler that throws
 * AssertionError.
 */
package com.pelrolio.agentry;

import static org.junit.jupiter.api.Assertions.*;

import com.pelrolio.agentry.test.ComplexTableTestHarness;
import com.pelrolio.agentry.test.TestSessionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Complex tables, rebuilt or incremental, and their test harness.
 */
class ComplexTableTest {

    static class Table extends ComplexTable<String> {
        /**
         * Rows that deleteIterator hands out; a test adds to it before the harness runs the table.
         */
        List<String> _deletes = new ArrayList<>();

        Table(GregorianCalendar clientLastUpdate) {
            // A real complex-table session from a new Server for user alice, so the superclass has
            // a working session; the client time given here is what decides between rebuild and
            // incremental.
            super(new Server().createComplexTableSession("t", new TestSessionData(), new User("alice")), clientLastUpdate);
        }

        @Override
        public void build() {
            // January 2, 2024, 03:04:05, since GregorianCalendar months start at 0;
            // harnessRunsAGoodTable expects exactly this time back from getNewLastUpdateTime.
            setNewDataUpdateTime(new GregorianCalendar(2024, 0, 2, 3, 4, 5));
        }

        @Override
        public Iterator<String> dataIterator() {
            return Arrays.asList("a", "b").iterator();
        }

        @Override
        public Iterator<String> deleteIterator() {
            return _deletes.iterator();
        }
    }

    private final List<String> _failures = new ArrayList<>();

    @AfterEach
    void restoreHandler() {
        // harnessReportsBrokenRules swaps in a handler that only collects messages, so this puts
        // back a throwing one before the next test runs.
        ComplexTableTestHarness.setAssertionFailureHandler(msg -> { throw new AssertionError(msg); });
    }

    @Test
    void clientTimeDecidesRebuild() throws AgentryException {
        Table incremental = new Table(new GregorianCalendar(2024, 0, 1));
        assertFalse(incremental.willRebuildTable());
        assertFalse(incremental.isRebuilding());

        // An invalid client time means the client has no data, so the table rebuilds and hands
        // that invalid time back unchanged.
        Table rebuilt = new Table(PelrolioCalendar.getInvalidTimeAndDate());
        assertTrue(rebuilt.willRebuildTable());
        assertTrue(rebuilt.isRebuilding());
        assertTrue(rebuilt.getClientLastDataUpdateTime().isInvalidTimeAndDate());
    }

    @Test
    void newDataUpdateTimeRefusesNullAndInvalid() {
        Table table = new Table(new GregorianCalendar());
        assertThrows(IllegalArgumentException.class, () -> table.setNewDataUpdateTime(null));
        assertThrows(IllegalArgumentException.class, () -> table.setNewDataUpdateTime(PelrolioCalendar.getInvalidTimeAndDate()));
        // Neither refused value is stored, so the time is still null.
        assertNull(table.getNewDataUpdateTime());
    }

    @Test
    void harnessRunsAGoodTable() throws AgentryException {
        Table table = new Table(new GregorianCalendar(2024, 0, 1));
        table._deletes.add("old");
        ComplexTableTestHarness<String> harness = new ComplexTableTestHarness<>(table);
        harness.runComplexTable();

        // The client time of 2024-01-01 is valid, so the table does not rebuild and the harness
        // passes the delete "old" through.
        assertFalse(harness.wasRebuilt());
        assertEquals(Arrays.asList("a", "b"), harness.getData());
        assertEquals(Arrays.asList("old"), harness.getDeletedData());
        assertEquals(new GregorianCalendar(2024, 0, 2, 3, 4, 5), harness.getNewLastUpdateTime());
    }

    @Test
    void harnessReportsBrokenRules() throws AgentryException {
        // Failures go into _failures instead of being thrown, so the test can count them.
        ComplexTableTestHarness.setAssertionFailureHandler(_failures::add);

        Table rebuiltWithDeletes = new Table(PelrolioCalendar.getInvalidTimeAndDate());
        rebuiltWithDeletes._deletes.add("old");
        new ComplexTableTestHarness<>(rebuiltWithDeletes).runComplexTable();
        assertEquals(1, _failures.size());
        // A rebuilt table with a non-empty delete list breaks one rule, and exactly one message
        // naming "non-empty" is expected.
        assertTrue(_failures.get(0).contains("non-empty"), _failures.get(0));

        _failures.clear();
        // Each call returns one second later (00:00:01, then 00:00:02, and so on), so two reads
        // never match and the harness reports one "different last update time" failure.
        Table moving = new Table(new GregorianCalendar(2024, 0, 1)) {
            int _calls;

            @Override
            public GregorianCalendar getNewDataUpdateTime() {
                return new GregorianCalendar(2024, 0, 1, 0, 0, ++_calls);
            }
        };
        new ComplexTableTestHarness<>(moving).runComplexTable();
        assertEquals(1, _failures.size());
        assertTrue(_failures.get(0).contains("different last update time"), _failures.get(0));
    }
}
