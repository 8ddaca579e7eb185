// Back-end source compiled at run time by the compile step of run.properties.
package example.compiled;

import com.pelrolio.agentry.Server;

public class Greeting {
    public static String greet(Server server) {
        // Uses the runtime class, so a server subclass is named by its own class name.
        return "Hello from " + server.getClass().getName();
    }
}
