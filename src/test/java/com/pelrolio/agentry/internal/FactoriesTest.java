/*
 * Exercises the steplet, table and callback factories, which build back-end objects from a class
 * name and a session, and the class loading behind them. Objects are built from the example
 * classes on the test class path. Failures are checked for unknown classes and for classes that
 * lack the constructor a factory looks for; the NoSuchMethodException message then names the
 * expected signature. The last two tests call loadClass directly, once with a folder of class
 * files and once with a jar reached through the thread's context class loader.
 * AgentryServerStandIn.link runs once first because session data and callbacks work through the
 * bridge.
 */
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

import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Random;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * Back-end classes created by class name and loaded from the class path.
 */
class FactoriesTest {

    /**
     * One class serves all five steplet kinds, so it must have a constructor for each session
     * type.
     */
    private static final String STEPLET = ExampleSteplet.class.getName();

    private final Server _server = new Server();
    private final User _user = new User("alice");
    /**
     * work.locked is false so the transaction steplet succeeds; the locked case later builds its
     * own data.
     */
    private final SessionData _data = AgentryServerStandIn.createSessionData(Map.of(
        "work.id", "WO-7", "work.locked", "false", "lastChange", "03/15/2024 14:05:09"));
    /**
     * Month 0 is January, so this is the first of January 2024, the last update handed to both
     * table factories.
     */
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
            // The example steplet is expected to return its session's name, a space and work.id,
            // for example "fetch WO-7".
            assertEquals(steplet.getSession().getName() + " WO-7", steplet.getReturnData());
        }

        SessionData locked = AgentryServerStandIn.createSessionData(Map.of("work.id", "WO-8", "work.locked", "true"));
        // The class name is given with slashes instead of dots, and the factory is still expected
        // to find it.
        Steplet refused = factory.createTransactionSteplet(STEPLET.replace('.', '/'), _server.createTransactionSession("t", locked, _user));
        // A locked work order makes doSteplet throw RetryTransactionException, which carries the
        // text and button label checked next.
        RetryTransactionException e = assertThrows(RetryTransactionException.class, refused::doSteplet);
        assertEquals("Work order WO-8 is locked", e.getNotificationText());
        assertEquals("Retry", e.getOkButtonLabel());
    }

    @Test
    void tablesAndServiceEvents() throws Exception {
        ComplexTable<?> complexTable = new AgentryComplexTableFactory(true).createComplexTable(
            ExampleComplexTable.class.getName(), _server.createComplexTableSession("c", _data, _user), _lastUpdate);
        // With this data and _lastUpdate, the example complex table is expected not to ask for a
        // rebuild.
        assertFalse(complexTable.isRebuilding());

        DataTable<?> dataTable = new AgentryDataTableFactory(true).createDataTable(
            ExampleDataTable.class.getName(), _server.createDataTableSession("d", _data, _user), _lastUpdate);
        assertTrue(dataTable.isOutOfDate());

        // "events" is the peer that AgentryServerStandIn.dataReceived prints for this callback's
        // reference.
        CallbackInterface cbi = AgentryServerStandIn.createCallbackInterface("events");
        // A one-element array lets the lambda hand back the created event, because a lambda cannot
        // assign a local variable.
        ServiceEvent[] event = new ServiceEvent[1];
        String out = Captured.output(() -> event[0] = new AgentryJavaCallbackFactory(true).createJavaCallback(
            ExampleServiceEvent.class.getName(), _server, _data, cbi));
        assertSame(ExampleServiceEvent.class, event[0].getClass());
        // Output is captured only around createJavaCallback, so the example event must send its
        // data while it is being created.
        assertEquals("DATA RECEIVED events: changed WO-7\n", out);
    }

    /**
     * The message must name a constructor (".<init>(") and end with the expected signature
     * followed by " not found".
     */
    private static void assertNotFound(String constructor, Executable create) {
        String message = assertThrows(NoSuchMethodException.class, create).getMessage();
        assertTrue(message.contains(".<init>(") && message.endsWith("; " + constructor + " not found"), message);
    }

    @Test
    void missingClassesAndConstructors() {
        AgentryStepletFactory steplets = new AgentryStepletFactory(false);
        String table = ExampleComplexTable.class.getName();
        // An unknown class name gives ClassNotFoundException, not NoSuchMethodException.
        assertThrows(ClassNotFoundException.class, () -> steplets.createFetchSteplet("no.such.Steplet", _server.createFetchSession("f", _data, _user)));
        // ExampleComplexTable has none of the steplet constructors, so each steplet factory
        // reports the session type it needed.
        assertNotFound(table + "(com.pelrolio.agentry.FetchSession)", () -> steplets.createFetchSteplet(table, _server.createFetchSession("f", _data, _user)));
        assertNotFound(table + "(com.pelrolio.agentry.PushSession)", () -> steplets.createPushSteplet(table, _server.createPushSession("p", _data)));
        assertNotFound(table + "(com.pelrolio.agentry.PushUserSession)", () -> steplets.createPushUserSteplet(table, _server.createPushUserSession("p", _data, _user)));
        assertNotFound(table + "(com.pelrolio.agentry.TransactionSession)", () -> steplets.createTransactionSteplet(table, _server.createTransactionSession("t", _data, _user)));
        assertNotFound(table + "(com.pelrolio.agentry.ServiceEventSession)", () -> steplets.createServiceEventSteplet(table, _server.createServiceEventSession("s", _data)));
        // Table factories look for a constructor that takes the session and a GregorianCalendar,
        // which the steplet class lacks.
        assertNotFound(STEPLET + "(com.pelrolio.agentry.ComplexTableSession, java.util.GregorianCalendar)", () -> new AgentryComplexTableFactory(false).createComplexTable(STEPLET, _server.createComplexTableSession("c", _data, _user), _lastUpdate));
        assertNotFound(STEPLET + "(com.pelrolio.agentry.DataTableSession, java.util.GregorianCalendar)", () -> new AgentryDataTableFactory(false).createDataTable(STEPLET, _server.createDataTableSession("d", _data, _user), _lastUpdate));
        // Unlike the other factories, the callback factory's message writes its parameter types
        // without package names.
        assertNotFound(STEPLET + "(Server, SessionData, CallbackInterface)", () -> new AgentryJavaCallbackFactory(false).createJavaCallback(STEPLET, _server, _data, null));
        assertThrows(ClassNotFoundException.class, () -> new AgentryJavaCallbackFactory(false).createJavaCallback("no.such.Event", _server, _data, null));
    }

    @Test
    void loadClassDefinesBackEndClassesItself() throws Exception {
        // loadClass takes a folder and a slash-separated class name; here the folder is the
        // build's test class output.
        Class<?> loaded = new AgentryDataTableFactory(false).loadClass("target/test-classes", "com/pelrolio/agentry/example/ExampleDataTable");
        assertEquals(ExampleDataTable.class.getName(), loaded.getName());
        // The class is defined by AgentryClassLoader, so it is a different Class object from
        // ExampleDataTable even though the names match.
        assertSame(AgentryClassLoader.class, loaded.getClassLoader().getClass());
        assertNotSame(ExampleDataTable.class, loaded);

        ClassNotFoundException e = assertThrows(ClassNotFoundException.class, () -> new AgentryStepletFactory(false).loadClass("target", "no/such/Thing"));
        assertTrue(e.getMessage().startsWith("Unable to find class, name = no/such/Thing"), e.getMessage());
    }

    @Test
    void loadClassReadsABigClassFromAJar(@TempDir Path dir) throws Exception {
        // Builds a source with 3000 constants, each 64 random letters long. The fixed seed makes
        // every run build the same class.
        StringBuilder code = new StringBuilder("package big;\npublic class Big {\n");
        Random random = new Random(7);
        for (int i = 0; i < 3000; i++) {
            code.append("  public static final String S").append(i).append(" = \"");
            for (int c = 0; c < 64; c++)
                code.append((char) ('a' + random.nextInt(26)));
            code.append("\";\n");
        }
        Path source = dir.resolve("Big.java");
        Files.writeString(source, code.append("}\n").toString());
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), source.toString()));
        byte[] classBytes = Files.readAllBytes(dir.resolve("big/Big.class"));
        // Makes sure the generated class really is large before the jar read is tested.
        assertTrue(classBytes.length > 200000, "class of " + classBytes.length + " bytes");

        Path jar = dir.resolve("big.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()))) {
            out.putNextEntry(new ZipEntry("big/Big.class"));
            out.write(classBytes);
        }
        Thread thread = Thread.currentThread();
        ClassLoader context = thread.getContextClassLoader();
        // The jar loader, whose parent is the previous context loader, becomes the thread's
        // context loader for the call. The finally block restores the old one for later tests.
        try (URLClassLoader jarLoader = new URLClassLoader(new URL[] { jar.toUri().toURL() }, context)) {
            thread.setContextClassLoader(jarLoader);
            Class<?> big = new AgentryClassLoader().loadClass(dir.toString(), "big/Big");
            // All 3000 public fields must be present, which shows the whole class was read.
            assertEquals(3000, big.getFields().length);
        } finally {
            thread.setContextClassLoader(context);
        }
    }
}
