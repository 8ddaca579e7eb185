package com.pelrolio.agentry.internal;

/**
 * Placeholder class; it is never instantiated.
 */
final class NonExistantClassPlaceholder
{
    /**
     * Private constructor ensures the class cannot be instantiated outside itself.
     */
    private NonExistantClassPlaceholder()
    {
    }
}
