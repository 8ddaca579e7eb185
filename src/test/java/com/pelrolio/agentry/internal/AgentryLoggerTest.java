package com.pelrolio.agentry.internal;

import static org.junit.jupiter.api.Assertions.*;

import com.pelrolio.agentry.User;
import com.pelrolio.agentry.utility.java_logging.AgentryHandler;
import com.pelrolio.agentry.utility.log4j.AgentryAppender;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.log4j.MDC;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Records of java.util.logging and log4j go into the server log, through the bridge.
 */
class AgentryLoggerTest {

    private final User _user = new User("alice");
    /**
     * The logger the test attaches its handler to in order to catch User.debug.
     */
    private final Logger _userLogger = Logger.getLogger("com.pelrolio.agentry.User");
    private final AgentryHandler _handler = new AgentryHandler();

    @BeforeEach
    void startLogger() throws Exception {
        AgentryServerStandIn.link();
        // withoutServerLoggerErrorsAreReported destroys the logger instance, so it is made again
        // when missing.
        if (AgentryLogger.getInstance() == null)
            AgentryServerStandIn.createLogger();
        AgentryServerStandIn.register(_user, _user);
    }

    @AfterEach
    void removeHandler() {
        _userLogger.removeHandler(_handler);
        _userLogger.setLevel(null);
        _userLogger.setUseParentHandlers(true);
    }

    @Test
    void javaLoggingLevelsAreMapped() throws Exception {
        Level[] levels = { Level.SEVERE, Level.WARNING, Level.INFO, Level.CONFIG, Level.FINE, Level.FINER, Level.FINEST };
        String out = Captured.output(() -> {
            for (Level level : levels)
                _handler.publish(new LogRecord(level, "at " + level));
        });
        // SEVERE maps to 0, WARNING to 1, INFO and CONFIG both to 2, FINE to 3, FINER to 4 and
        // FINEST to 5; the final "" gives the trailing newline.
        assertEquals(String.join("\n", "LOG 0 at SEVERE", "LOG 1 at WARNING", "LOG 2 at INFO", "LOG 2 at CONFIG",
            "LOG 3 at FINE", "LOG 4 at FINER", "LOG 5 at FINEST", ""), out);
    }

    @Test
    void userDebugCarriesTheUserName() throws Exception {
        _userLogger.addHandler(_handler);
        // Parent handlers are turned off so the root handler does not print the record as well,
        // and the level is set to FINE so the debug record gets through; removeHandler undoes all
        // three.
        _userLogger.setUseParentHandlers(false);
        _userLogger.setLevel(Level.FINE);
        // User.debug logs at level 3 and puts "alice: " before the text.
        assertEquals("LOG 3 alice: checking stock\n", Captured.output(() -> _user.debug("checking stock")));
    }

    @Test
    void log4jEventsWithAndWithoutUser() throws Exception {
        AgentryAppender appender = new AgentryAppender();
        org.apache.log4j.Logger log4j = org.apache.log4j.Logger.getLogger(AgentryLoggerTest.class);
        String out = Captured.output(() -> {
            appender.doAppend(new LoggingEvent("x", log4j, org.apache.log4j.Level.WARN, "plain", null));
            // The user under the MDC key makes the appender put the user's name in front; it is
            // removed in finally so later events are not tagged.
            MDC.put(AgentryAppender.AGENTRY_USER_MDC_KEY, _user);
            try {
                appender.doAppend(new LoggingEvent("x", log4j, org.apache.log4j.Level.DEBUG, "for user", null));
                appender.doAppend(new LoggingEvent("x", log4j, org.apache.log4j.Level.TRACE, "trace", null));
            } finally {
                MDC.remove(AgentryAppender.AGENTRY_USER_MDC_KEY);
            }
        });
        // WARN maps to 1, DEBUG to 3 and TRACE to 4; the event logged before the MDC put has no
        // prefix.
        assertEquals("LOG 1 plain\nLOG 3 alice: for user\nLOG 4 alice: trace\n", out);
    }

    @Test
    void withoutServerLoggerErrorsAreReported() throws Exception {
        // Destroying the logger leaves getInstance null; startLogger makes a new one for the next
        // test.
        AgentryLogger.getInstance().agentryManagedObjectDestroyed();
        assertNull(AgentryLogger.getInstance());
        String out = Captured.output(() -> {
            _handler.publish(new LogRecord(Level.INFO, "lost"));
            new AgentryAppender().doAppend(new LoggingEvent("x", org.apache.log4j.Logger.getRootLogger(),
                org.apache.log4j.Level.INFO, "lost too", null));
        });
        assertFalse(out.contains("LOG "), out);
        // split with -1 keeps trailing pieces, so the number of pieces minus one is how often the
        // message appears, once for each of the two calls.
        assertEquals(2, out.split("Agentry server logging is not available right now", -1).length - 1, out);
    }
}
