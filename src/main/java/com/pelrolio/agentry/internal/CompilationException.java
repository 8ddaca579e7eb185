package com.pelrolio.agentry.internal;

/**
 * Thrown by the {@link AgentryJavaCompiler} when a source cannot be compiled.
 */
public class CompilationException extends Exception
{
	/**
	 * Kept fixed, like the login exceptions' ids, so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 6172914308652380147L;

	/**
	 * @param message the compiler's output or the reason of the failure
	 */
	public CompilationException(String message)
	{
		super(message);
	}

	/**
	 * @param message the reason of the failure
	 * @param cause the exception that made the compile fail
	 */
	public CompilationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
