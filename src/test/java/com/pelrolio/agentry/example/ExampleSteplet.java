/*
 * Example steplet with one constructor for each of five session kinds, each handing its session to
 * Steplet. doSteplet reads the nested "work" session data and stores the session name and the work
 * order id for getReturnData. In a transaction session a locked work order makes it throw
 * RetryTransactionException instead.
 */
package com.pelrolio.agentry.example;

import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.PushUserSession;
import com.pelrolio.agentry.RetryTransactionException;
import com.pelrolio.agentry.ServiceEventSession;
import com.pelrolio.agentry.SessionData;
import com.pelrolio.agentry.Steplet;
import com.pelrolio.agentry.TransactionSession;

/**
 * Example steplet of every session kind: returns the work order of the session data, and
 * refuses a transaction on a locked one.
 */
public class ExampleSteplet extends Steplet {

    /**
     * Null until doSteplet succeeds; getReturnData returns it unchanged.
     */
    private String _returnData;

    public ExampleSteplet(FetchSession session) {
        super(session);
    }

    public ExampleSteplet(PushSession session) {
        super(session);
    }

    public ExampleSteplet(PushUserSession session) {
        super(session);
    }

    public ExampleSteplet(TransactionSession session) {
        super(session);
    }

    public ExampleSteplet(ServiceEventSession session) {
        super(session);
    }

    @Override
    public boolean doSteplet() throws RetryTransactionException {
        SessionData work = getSession().getSessionData().sessionData("work");
        if (getSession() instanceof TransactionSession && work.getBoolean("locked"))
            throw new RetryTransactionException("Locked", "Work order " + work.getString("id") + " is locked", "Retry");
        _returnData = getSession().getName() + " " + work.getString("id");
        return true;
    }

    @Override
    public Object getReturnData() {
        return _returnData;
    }

    @Override
    public String getNotificationTitle() {
        return "Work order";
    }
}
