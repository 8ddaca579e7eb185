package com.pelrolio.agentry.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The README's start: the host runs examples/run.properties, a login and a step of each kind.
 */
class AgentryServerStandInTest {

    /**
     * Keeps every line that starts with one of the prefixes, in output order; break adds a line
     * only once even when more than one prefix matches it.
     */
    private static List<String> linesStartingWith(String out, String... prefixes) {
        List<String> lines = new ArrayList<>();
        for (String line : out.split("\n")) {
            for (String prefix : prefixes) {
                if (line.startsWith(prefix)) {
                    lines.add(line);
                    break;
                }
            }
        }
        return lines;
    }

    @Test
    void runsTheExample() throws Exception {
        // The path is relative, so the test depends on the working directory holding examples.
        String out = Captured.output(() -> AgentryServerStandIn.main(new String[] { "examples/run.properties" }));
        String example = "com.pelrolio.agentry.example.";
        // The transaction step ends in RetryTransactionException because the example's work order
        // is locked, while the other steplet kinds return its data.
        assertEquals(List.of(
            "LOGIN alice valid", "LOGGED IN alice",
            "STEP fetch " + example + "ExampleSteplet", "RESULT true data " + example + "ExampleSteplet WO-1001",
            "STEP push " + example + "ExampleSteplet", "RESULT true data " + example + "ExampleSteplet WO-1001",
            "STEP pushuser " + example + "ExampleSteplet", "RESULT true data " + example + "ExampleSteplet WO-1001",
            "STEP transaction " + example + "ExampleSteplet", "EXCEPTION com.pelrolio.agentry.RetryTransactionException: Work order WO-1001 is locked",
            "STEP serviceevent " + example + "ExampleSteplet", "RESULT true data " + example + "ExampleSteplet WO-1001",
            "STEP complextable " + example + "ExampleComplexTable", "REBUILD false", "DATA ROW P-1 pump", "DATA ROW P-2 valve",
            "DELETE ROW P-0 filter", "UPDATE TIME 2024-03-15 14:05:09",
            "STEP datatable " + example + "ExampleDataTable", "OUT OF DATE true", "ROW C=Closed", "ROW O=Open",
            "STEP callback " + example + "ExampleServiceEvent", "DATA RECEIVED " + example + "ExampleServiceEvent: changed WO-1001",
            "CALLBACK " + example + "ExampleServiceEvent",
            "STEP compile Greeting.java", "COMPILED example/compiled/Greeting", "LOADED example.compiled.Greeting by AgentryClassLoader",
            "LOGGED OUT alice", "SHUTDOWN"),
            linesStartingWith(out, "LOGIN", "LOGGED", "STEP", "RESULT", "EXCEPTION", "REBUILD", "DATA", "DELETE", "UPDATE", "OUT OF",
                "ROW", "CALLBACK", "COMPILED", "LOADED", "SHUTDOWN"));
        assertTrue(out.startsWith("SERVER com.pelrolio.agentry.example.ExampleServer"), out);
    }

    @Test
    void failedLoginStops(@TempDir Path dir) throws Exception {
        Path run = dir.resolve("run.properties");
        // The password "guess" does not match what decryptPassword gives for
        // data.protectedPassword, so ExampleServer.login throws PasswordInvalidException.
        Files.writeString(run, "server=com.pelrolio.agentry.example.ExampleServer\nuser=bob\npassword=guess\n"
            + "data.protectedPassword=c2VjcmV0\nsteps=fetch:com.pelrolio.agentry.example.ExampleSteplet\n");
        String out = Captured.output(() -> AgentryServerStandIn.main(new String[] { run.toString() }));
        // Only the failed LOGIN line and an ERROR line that is exactly "ERROR " appear; there are
        // no LOGGED, STEP or SHUTDOWN lines, so the fetch step never runs.
        assertEquals(List.of("LOGIN bob failed com.pelrolio.agentry.PasswordInvalidException: Wrong password for bob", "ERROR "),
            linesStartingWith(out, "LOGIN", "ERROR", "LOGGED", "STEP", "SHUTDOWN"));
    }
}
