/*
 * Starts a second JVM with AgentryJavaLoggingConfigurator as java.util.logging.config.class, runs
 * this class's main there, and checks the output and the log file. The child prints the classes of
 * the root logger's handlers and logs a FINEST record to the compiler's logger. The test expects
 * an AgentryHandler on the root logger and the record in AgentryJavaCompiler.log in the child's
 * working folder.
 */
package com.pelrolio.agentry.utility.java_logging;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The host starts the JVM with this class as java.util.logging.config.class.
 */
class AgentryJavaLoggingConfiguratorTest {

    /** Runs in the started JVM: names the root handlers and logs a compiler record. */
    public static void main(String[] args) {
        for (Handler h : Logger.getLogger("").getHandlers())
            System.out.println("root handler " + h.getClass().getName());
        // FINEST is below the root logger's usual INFO level, so the record reaches the file only
        // if the configuration lets this logger through.
        Logger.getLogger("com.pelrolio.agentry.internal.AgentryJavaCompiler").finest("compiler record");
    }

    @Test
    void configuresHandlerAndCompilerLog(@TempDir Path dir) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child gets the same class path and uses the temporary folder as its working
        // directory, which is where the log file is then read from.
        Process p = new ProcessBuilder(java,
            "-Djava.util.logging.config.class=" + AgentryJavaLoggingConfigurator.class.getName(),
            "-cp", System.getProperty("java.class.path"), getClass().getName())
            .directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The child must exit with 0. Its merged output serves as the failure message.
        assertEquals(0, p.waitFor(), out);

        assertTrue(out.contains("root handler " + AgentryHandler.class.getName()), out);
        String log = Files.readString(dir.resolve("AgentryJavaCompiler.log"));
        assertTrue(log.matches("\\d\\d/\\d\\d/\\d{4}-\\d\\d:\\d\\d:\\d\\d [AP]M \\S+ compiler record\\s*"), log);
    }
}
