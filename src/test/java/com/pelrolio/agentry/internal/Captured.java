/*
 * Runs an action with standard output and error both sent into one UTF-8 buffer, and returns what
 * was written.
 */
package com.pelrolio.agentry.internal;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * What the host's stand-in prints while an action runs: its standard output and error.
 */
final class Captured {

    interface Action {
        void run() throws Exception;
    }

    static String output(Action action) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        // The finally block puts the original streams back even when the action throws, so later
        // tests print normally. Captured text is returned only on success.
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
