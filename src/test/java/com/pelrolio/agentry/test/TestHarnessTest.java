/*
 * Checks StepletTestHarness and TestSessionData, the helpers for testing back ends without a
 * server. DataSteplet returns whatever data it was given, and FieldSteplet adds a public
 * _returnData field. The tests expect the harness to take return data from getReturnData, or from
 * that field when getReturnData gives null. They also expect it to fail with AssertionError on a
 * session of the wrong kind or when there is no data. TestSessionData is read from properties text
 * and gives nested views by key prefix.
 */
package com.pelrolio.agentry.test;

import static org.junit.jupiter.api.Assertions.*;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.Server;
import com.pelrolio.agentry.Steplet;
import com.pelrolio.agentry.User;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * The steplet harness and the properties-backed session data for back-end authors.
 */
class TestHarnessTest {

    /**
     * Has one constructor per session kind, so the wrong-kind test can hand the harness a push
     * session.
     */
    static class DataSteplet extends Steplet {
        Object _data;

        DataSteplet(FetchSession session, Object data) {
            super(session);
            _data = data;
        }

        DataSteplet(PushSession session) {
            super(session);
        }

        @Override
        public boolean doSteplet() {
            return true;
        }

        @Override
        public Object getReturnData() {
            return _data;
        }
    }

    /**
     * Passes null data to DataSteplet, so getReturnData gives null and the harness has to fall
     * back on _returnData.
     */
    public static class FieldSteplet extends DataSteplet {
        public Object _returnData = "from field";

        FieldSteplet(FetchSession session) {
            super(session, null);
        }
    }

    private final Server _server = new Server();
    private final TestSessionData _sessionData = new TestSessionData();

    private FetchSession fetch() {
        return _server.createFetchSession("f", _sessionData, new User("alice"));
    }

    @Test
    void stepletHarnessTakesReturnData() throws AgentryException {
        StepletTestHarness harness = new StepletTestHarness(new DataSteplet(fetch(), "rows"), StepletType.FETCH_STEPLET);
        harness.runSteplet();
        assertTrue(harness.isSuccessful());
        assertEquals("rows", harness.getReturnData());

        // setSteplet swaps in a new steplet so the same harness can run again.
        harness.setSteplet(new FieldSteplet(fetch()));
        harness.runSteplet();
        assertEquals("from field", harness.getReturnData());
    }

    @Test
    void stepletHarnessFailsWrongSessionAndMissingData() {
        StepletTestHarness wrongKind = new StepletTestHarness(new DataSteplet(_server.createPushSession("p", _sessionData)), StepletType.FETCH_STEPLET);
        // A push session given for FETCH_STEPLET fails with a message saying it is not a
        // FetchSession.
        AssertionError e = assertThrows(AssertionError.class, wrongKind::runSteplet);
        assertTrue(e.getMessage().contains("not a FetchSession"), e.getMessage());

        StepletTestHarness noData = new StepletTestHarness(new DataSteplet(fetch(), null), StepletType.FETCH_STEPLET);
        e = assertThrows(AssertionError.class, noData::runSteplet);
        assertTrue(e.getMessage().contains("no _returnData field"), e.getMessage());
        // getReturnData fails too when the run found no data.
        assertThrows(AssertionError.class, noData::getReturnData);

        FieldSteplet nullField = new FieldSteplet(fetch());
        nullField._returnData = null;
        e = assertThrows(AssertionError.class, new StepletTestHarness(nullField, StepletType.FETCH_STEPLET)::runSteplet);
        assertTrue(e.getMessage().contains("returned no data"), e.getMessage());
    }

    @Test
    void testSessionDataReadsNestedTypedValues() throws Exception {
        String text = "count=7\nwork.id=W-1\nwork.cost=2.5\nwork.done=true\nwork.start=03/15/2021 14:05:09\n";
        // The text is plain ASCII, so reading it as ISO-8859-1 keeps every key and value as
        // written.
        TestSessionData data = new TestSessionData(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals(7, data.getInteger("count"));
        assertEquals(7L, data.getLong("count"));

        TestSessionData work = data.sessionData("work");
        assertEquals("W-1", work.getString("id"));
        assertEquals(2.5, work.getDouble("cost"));
        assertEquals(2.5f, work.getFloat("cost"));
        assertTrue(work.getBoolean("done"));
        // The nested view sees only keys under "work.", so the top-level count reads as an empty
        // string.
        assertEquals("", work.getString("count"));
        assertEquals(new GregorianCalendar(2021, 2, 15, 14, 5, 9), work.getTimeAndDate("start"));

        // Unlike getString, getInteger of a missing key is expected to throw NullPointerException,
        // not give a default.
        assertThrows(NullPointerException.class, () -> work.getInteger("count"));
        assertThrows(AgentryException.class, () -> work.getTimeAndDate("id"));
    }
}
