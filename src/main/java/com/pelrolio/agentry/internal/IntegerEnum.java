package com.pelrolio.agentry.internal;

/**
 * Implemented by enumerations that map to fixed integer codes.
 */
public interface IntegerEnum
{
    /**
     * Gets the integer value of the enumeration.
     *
     * @return The value
     */
    public int getValue();
}
