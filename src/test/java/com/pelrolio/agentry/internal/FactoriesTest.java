package com.pelrolio.agentry.internal;

import static org.junit.jupiter.api.Assertions.*;

import com.pelrolio.agentry.ComplexTable;
import com.pelrolio.agentry.DataTable;
import com.pelrolio.agentry.RetryTransactionException;
import com.pelrolio.agentry.Server;
import com.pelrolio.agentry.ServiceEvent;
import com.pelrolio.agentry.SessionData;
import com.pelrolio.agentry.Steplet;
import com.pelrolio.agentry.User;
import com.pelrolio.agentry.example.ExampleComplexTable;
import com.pelrolio.agentry.example.ExampleDataTable;
import com.pelrolio.agentry.example.ExampleServiceEvent;
import com.pelrolio.agentry.example.ExampleSteplet;

import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 4 to 7 and 13: back-end classes created by class name and loaded from the class path.
 */
class FactoriesTest {

    private static final String STEPLET = ExampleSteplet.class.getName();

    private final Server _server = new Server();
    private final User _user = new User("alice");
    private final SessionData _data = AgentryServerStandIn.createSessionData(Map.of(
        "work.id", "WO-7", "work.locked", "false", "lastChange", "03/15/2024 14:05:09"));
    private final GregorianCalendar _lastUpdate = new GregorianCalendar(2024, 0, 1);

    @BeforeAll
    static void link() {
        AgentryServerStandIn.link();
    }

    @Test
    void stepletsOfEveryKind() throws Exception {
        AgentryStepletFactory factory = new AgentryStepletFactory(true);
        Steplet[] steplets = {
            factory.createFetchSteplet(STEPLET, _server.createFetchSession("fetch", _data, _user)),
            factory.createPushSteplet(STEPLET, _server.createPushSession("push", _data)),
            factory.createPushUserSteplet(STEPLET, _server.createPushUserSession("pushuser", _data, _user)),
            factory.createTransactionSteplet(STEPLET, _server.createTransactionSession("transaction", _data, _user)),
            factory.createServiceEventSteplet(STEPLET, _server.createServiceEventSession("serviceevent", _data)) };
        for (Steplet steplet : steplets) {
            assertTrue(steplet.doSteplet());
            assertEquals(steplet.getSession().getName() + " WO-7", steplet.getReturnData());
        }

        SessionData locked = AgentryServerStandIn.createSessionData(Map.of("work.id", "WO-8", "work.locked", "true"));
        Steplet refused = factory.createTransactionSteplet(STEPLET.replace('.', '/'), _server.createTransactionSession("t", locked, _user));
        RetryTransactionException e = assertThrows(RetryTransactionException.class, refused::doSteplet);
        assertEquals("Work order WO-8 is locked", e.getNotificationText());
        assertEquals("Retry", e.getOkButtonLabel());
    }

    @Test
    void tablesAndServiceEvents() throws Exception {
        ComplexTable<?> complexTable = new AgentryComplexTableFactory(true).createComplexTable(
            ExampleComplexTable.class.getName(), _server.createComplexTableSession("c", _data, _user), _lastUpdate);
        assertFalse(complexTable.isRebuilding());

        DataTable<?> dataTable = new AgentryDataTableFactory(true).createDataTable(
            ExampleDataTable.class.getName(), _server.createDataTableSession("d", _data, _user), _lastUpdate);
        assertTrue(dataTable.isOutOfDate());

        CallbackInterface cbi = AgentryServerStandIn.createCallbackInterface("events");
        ServiceEvent[] event = new ServiceEvent[1];
        String out = Captured.output(() -> event[0] = new AgentryJavaCallbackFactory(true).createJavaCallback(
            ExampleServiceEvent.class.getName(), _server, _data, cbi));
        assertSame(ExampleServiceEvent.class, event[0].getClass());
        assertEquals("DATA RECEIVED events: changed WO-7\n", out);
    }

    @Test
    void missingClassesAndConstructors() {
        AgentryStepletFactory steplets = new AgentryStepletFactory(false);
        assertThrows(ClassNotFoundException.class, () -> steplets.createFetchSteplet("no.such.Steplet", _server.createFetchSession("f", _data, _user)));
        assertThrows(NoSuchMethodException.class, () -> steplets.createFetchSteplet(ExampleComplexTable.class.getName(), _server.createFetchSession("f", _data, _user)));
        assertThrows(NoSuchMethodException.class, () -> new AgentryComplexTableFactory(false).createComplexTable(STEPLET, _server.createComplexTableSession("c", _data, _user), _lastUpdate));
        assertThrows(NoSuchMethodException.class, () -> new AgentryDataTableFactory(false).createDataTable(STEPLET, _server.createDataTableSession("d", _data, _user), _lastUpdate));
        assertThrows(NoSuchMethodException.class, () -> new AgentryJavaCallbackFactory(false).createJavaCallback(STEPLET, _server, _data, null));
        assertThrows(ClassNotFoundException.class, () -> new AgentryJavaCallbackFactory(false).createJavaCallback("no.such.Event", _server, _data, null));
    }

    @Test
    void loadClassDefinesBackEndClassesItself() throws Exception {
        Class<?> loaded = new AgentryDataTableFactory(false).loadClass("target/test-classes", "com/pelrolio/agentry/example/ExampleDataTable");
        assertEquals(ExampleDataTable.class.getName(), loaded.getName());
        assertSame(AgentryClassLoader.class, loaded.getClassLoader().getClass());
        assertNotSame(ExampleDataTable.class, loaded);

        ClassNotFoundException e = assertThrows(ClassNotFoundException.class, () -> new AgentryStepletFactory(false).loadClass("target", "no/such/Thing"));
        assertTrue(e.getMessage().startsWith("Unable to find class, name = no/such/Thing"), e.getMessage());
    }
}
