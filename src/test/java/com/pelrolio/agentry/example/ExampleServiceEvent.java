package com.pelrolio.agentry.example;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.Server;
import com.pelrolio.agentry.ServiceEvent;
import com.pelrolio.agentry.SessionData;
import com.pelrolio.agentry.internal.CallbackInterface;

/**
 * Example service event: hands the changed work order to the server as soon as it is created.
 */
public class ExampleServiceEvent extends ServiceEvent {

    public ExampleServiceEvent(Server server, SessionData sessionData, CallbackInterface cbi) throws AgentryException {
        super(server, sessionData, cbi);
        // Data is sent from the constructor, after super has run, so it goes out as soon as the
        // event exists.
        dataReceived("changed " + sessionData.sessionData("work").getString("id"));
    }
}
