/*
 * Checks that session data read through the linked bridge gives typed values, nested views by key
 * prefix, parsed and formatted dates, tag evaluation, and exceptions for values it cannot read.
 * Every value comes from the map given to AgentryServerStandIn.createSessionData, so link must run
 * once before any test.
 */
package com.pelrolio.agentry.internal;

import static org.junit.jupiter.api.Assertions.*;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.SessionData;

import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Session data read from the server through the bridge.
 */
class AgentrySessionDataTest {

    /**
     * Keys that start with "work." feed the nested view. "bad" holds text that does not fit the
     * MM/dd/yyyy HH:mm:ss form that AgentryServerStandIn parses.
     */
    private final SessionData _data = AgentryServerStandIn.createSessionData(Map.of(
        "count", "42", "big", "9000000000", "ratio", "0.25", "flag", "true", "name", "Ann",
        "work.id", "WO-1", "work.count", "7", "work.start", "12/01/2022 08:30:00", "start", "03/15/2021 14:05:09", "bad", "soon"));

    @BeforeAll
    static void link() {
        AgentryServerStandIn.link();
    }

    @Test
    void typedValuesAndNestedView() throws AgentryException {
        assertEquals(42, _data.getInteger("count"));
        assertEquals(9000000000L, _data.getLong("big"));
        assertEquals(0.25, _data.getDouble("ratio"));
        assertEquals(0.25f, _data.getFloat("ratio"));
        assertTrue(_data.getBoolean("flag"));
        assertEquals("Ann", _data.getString("name"));
        assertArrayEquals("Ann".getBytes(StandardCharsets.UTF_8), _data.getBytes("name"));

        SessionData work = _data.sessionData("work");
        assertEquals("WO-1", work.getString("id"));
        assertEquals(7, work.getInteger("count"));
        // work.name is absent, and AgentryServerStandIn.getString gives an empty string, not null,
        // for a missing key.
        assertEquals("", work.getString("name"));
    }

    @Test
    void datesAndEval() throws AgentryException {
        // GregorianCalendar months are zero-based, so 2 is March and matches 03/15.
        assertEquals(new GregorianCalendar(2021, 2, 15, 14, 5, 9), _data.getTimeAndDate("start"));
        assertEquals("2021-03-15", _data.getTimeAndDate("start", "%Y-%m-%d"));
        SessionData work = _data.sessionData("work");
        assertEquals(new GregorianCalendar(2022, 11, 1, 8, 30, 0), work.getTimeAndDate("start"));
        assertEquals("2022-12-01", work.getTimeAndDate("start", "%Y-%m-%d"));
        // Each <<key>> tag is replaced by its value. The format on start turns 03/15/2021 14:05:09
        // into 14:05.
        assertEquals("Work WO-1 for Ann at 14:05", _data.eval("Work <<work.id>> for <<name>> at <<start format=\"%H:%M\">>"));
    }

    @Test
    void unreadableValuesEndInAgentryException() {
        AgentryException e = assertThrows(AgentryException.class, () -> _data.getTimeAndDate("bad"));
        assertTrue(e.getMessage().contains("'soon'"), e.getMessage());
        // getBytes of an absent key throws IllegalArgumentException in AgentryServerStandIn; the
        // test expects the caller to see an AgentryException.
        assertThrows(AgentryException.class, () -> _data.getBytes("missing"));
        // Unlike date and byte failures, a bad number is expected to come out as
        // NumberFormatException itself.
        assertThrows(NumberFormatException.class, () -> _data.getInteger("name"));
    }
}
