package com.pelrolio.agentry.utility.java_logging;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * <p>
 * This class configures the java.util.logging package from this package's
 * logging.properties and sends the logging of the AgentryJavaCompiler logger to
 * its own file.
 * </p>
 */
public class AgentryJavaLoggingConfigurator {
	/**
	 * <p>
	 * Formats a record as the current time followed by the message.
	 * </p>
	 */
	class ReallySimpleFormatter extends Formatter {
		@Override
		public String format(LogRecord record) {
			// The time is taken when the record is formatted, not from the record's own timestamp.
			String msg = formatMessage(record);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"MM/dd/yyyy'-'hh:mm:ss a zzz");
			return formatter.format(new Date()) + " " + msg + "\n";
		}
	}

	/**
	 * <p>
	 * Reads in the logging.properties for this package and sends the logging
	 * events of the AgentryJavaCompiler logger to AgentryJavaCompiler.log.
	 * </p>
	 * 
	 * @throws IOException
	 */
	public AgentryJavaLoggingConfigurator() throws IOException {
		LogManager lm = LogManager.getLogManager();
		ClassLoader cl = this.getClass().getClassLoader();
		// getClassLoader returns null for the bootstrap loader, and the properties resource is
		// looked up through the loader.
		if (cl == null) {
			throw new IllegalStateException(
					"AgentryJavaLoggingConfigurator cannot access resources if it was loaded by the bootstrap class loader");
		}

		InputStream is = cl
				.getResourceAsStream("com/pelrolio/agentry/utility/java_logging/logging.properties");
		// readConfiguration resets the whole LogManager and removes handlers from all loggers, so
		// it has to run before the file handler is attached.
		try {
			// Load this package's logging configuration
			lm.readConfiguration(is);

			// Create the file handler
			FileHandler handler = new FileHandler("AgentryJavaCompiler.log", true);
			handler.setFormatter(new ReallySimpleFormatter());

			// Plug the file handler into our logger
			Logger logger = Logger.getLogger("com.pelrolio.agentry.internal.AgentryJavaCompiler");
			logger.addHandler(handler);
			logger.setLevel(Level.FINEST);
			// Keeps these records out of the root handlers. They go only to the append-mode file
			// in the working directory.
			logger.setUseParentHandlers(false);
		} finally {
			// The stream is closed even if configuration or file creation fails.
			if (is != null) {
				is.close();
			}
		}
	}
}
