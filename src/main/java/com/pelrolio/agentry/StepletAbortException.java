package com.pelrolio.agentry;

/**
 * Thrown from a steplet to abort it.
 */
public class StepletAbortException extends AgentryException {
    /**
     * Kept fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 3239003125703569622L;

    /**
     * Only a message is kept; notification fields stay empty.
     */
    public StepletAbortException(String msg) {
        super(msg);
    }
}
