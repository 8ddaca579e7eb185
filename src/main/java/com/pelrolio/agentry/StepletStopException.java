package com.pelrolio.agentry;

/**
 * Thrown from a steplet to stop it.
 */
public class StepletStopException extends AgentryException {
    /**
     * Kept fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -5374863281338647957L;

    /**
     * Only a message is kept; notification fields stay empty.
     */
    public StepletStopException(String msg) {
        super(msg);
    }
}
