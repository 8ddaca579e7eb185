/*
 * Checks server services that reach AgentryServerStandIn through the bridge: finding configuration
 * files in _configDir, decoding passwords, and refusing calls once the server has no native
 * reference.
 */
package com.pelrolio.agentry.internal;

import static org.junit.jupiter.api.Assertions.*;

import com.pelrolio.agentry.Server;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The server's services, reached through the bridge.
 */
class ServerServicesTest {

    @BeforeAll
    static void link() {
        AgentryServerStandIn.link();
    }

    @Test
    void configurationFilesAndPasswords(@TempDir Path dir) throws Exception {
        Server server = new Server();
        // register gives the server a native reference, without which its calls cannot reach
        // AgentryServerStandIn.
        AgentryServerStandIn.register(server, server);
        Files.writeString(dir.resolve("backend.ini"), "x=1");
        // _configDir is static, so this setting stays in place for later tests in the same JVM.
        AgentryServerStandIn._configDir = dir.toFile();

        assertEquals(new File(dir.toFile(), "backend.ini"), server.findConfigurationFile("backend.ini"));
        assertNull(server.findConfigurationFile("missing.ini"));

        // AgentryServerStandIn.decryptPassword decodes Base64 as UTF-8, so encoding the plain text
        // this way gives a value it accepts.
        String protectedPassword = Base64.getEncoder().encodeToString("s3cret".getBytes("UTF-8"));
        assertEquals("s3cret", server.decryptPassword(protectedPassword));
    }

    @Test
    void serverWithoutPeerRefusesNativeCalls() {
        Server server = new Server();
        AgentryServerStandIn.register(server, server);
        ((AgentryManagedObject) server).setNativeObjectReference(0);
        // After setNativeObjectReference(0), the server is expected to throw IllegalStateException
        // instead of calling the bridge.
        assertThrows(IllegalStateException.class, () -> server.findConfigurationFile("backend.ini"));
    }
}
