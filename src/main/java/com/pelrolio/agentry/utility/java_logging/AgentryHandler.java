package com.pelrolio.agentry.utility.java_logging;

import com.pelrolio.agentry.internal.AgentryLogger;

import java.util.logging.ErrorManager;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * This handler can be used to redirect java.util.logging calls to Agentry
 * server logs.
 * 
 * It supports the following configuration properties:
 * <ul>
 * <li>formatter: if present, this is expected to be the name of an instantiable
 * java.util.logging.Formatter class</li>
 * <li>filter: if present, this is expected to be the name of an instantiable
 * java.util.logging.Filter class</li>
 * <li>encoding: the character encoding used by this handler</li>
 * <li>levelName: the name of a java.util.logging.Level which to be used instead
 * of Level.ALL.</li>
 * </ul>
 */
public class AgentryHandler extends Handler {
	/**
	 * Configuration keys are this class's fully qualified name plus a suffix, e.g.
	 * com.pelrolio.agentry.utility.java_logging.AgentryHandler.levelName.
	 */
	private static final String PROPERTY_BASE = AgentryHandler.class.getName()
			+ ".";

	/**
	 * Used when no formatter is set. formatMessage applies localization and parameter substitution
	 * but adds no time or level.
	 */
	protected Formatter _defaultFormatter = new Formatter() {
		@Override
		public String format(LogRecord record) {
			return formatMessage(record);
		}
	};

	/**
	 * Configuration problems go to reportError and are never thrown, so a bad property leaves the
	 * handler usable with the default for that setting.
	 */
	public AgentryHandler() {
		// look for defined formatters
		String formatterName = LogManager.getLogManager().getProperty(
				PROPERTY_BASE + "formatter");
		if (formatterName != null) {
			try {
				Formatter f = (Formatter) Class.forName(formatterName)
						.newInstance();
				setFormatter(f);
			} catch (Exception e) {
				reportError("Can't load formatter class " + formatterName
						+ ", using default format", e,
						ErrorManager.OPEN_FAILURE);
			}
		}

		// look for defined filters
		String filterName = LogManager.getLogManager().getProperty(
				PROPERTY_BASE + "filter");
		if (filterName != null) {
			try {
				Filter f = (Filter) Class.forName(filterName).newInstance();
				setFilter(f);
			} catch (Exception e) {
				reportError("Can't load filter class " + filterName, e,
						ErrorManager.OPEN_FAILURE);

				// set to no filter
				setFilter(null);
			}
		}

		// if a specific encoding was specified, set it
		String encoding = LogManager.getLogManager().getProperty(
				PROPERTY_BASE + "encoding");
		if (encoding != null) {
			try {
				setEncoding(encoding);
			} catch (Exception e) {
				reportError("Can't set encoding to " + encoding, e,
						ErrorManager.OPEN_FAILURE);
			}
		}

		// if a log level is specified, then set it
		String levelName = LogManager.getLogManager().getProperty(
				PROPERTY_BASE + "levelName");
		// Without this property the level stays at the Handler default, Level.ALL. An unparsable
		// name also falls back to ALL.
		if (levelName != null) {
			Level l;
			try {
				l = Level.parse(levelName);
			} catch (IllegalArgumentException e) {
				l = null;
			}
			if (l != null) {
				setLevel(l);
			} else {
				reportError("Can't parse level name " + levelName, null,
						ErrorManager.OPEN_FAILURE);

				// set level to default
				setLevel(Level.ALL);
			}
		}
	}

	@Override
	public void close() {
		// nothing to release
	}

	@Override
	public void flush() {
		// nothing to flush
	}

	@Override
	public void publish(LogRecord record) {
		// isLoggable applies both the level and any filter.
		if (isLoggable(record)) {
			AgentryLogger.LogLevel agentryLevel = mapLogLevel(record.getLevel());

			String message = record.getMessage();
			if (message == null)
				message = "";

			// getFormatter is null unless one was configured or set later.
			if (getFormatter() != null) {
				message = getFormatter().format(record);
			} else {
				message = _defaultFormatter.format(record);
			}

			AgentryLogger logger = AgentryLogger.getInstance();
			if (logger != null) {
				try {
					// Records from a UserLogger arrive as UserLogRecord and are logged against
					// their user.
					if (record instanceof UserLogRecord) {
						UserLogRecord userRecord = (UserLogRecord) record;
						logger.log(userRecord.getUser(), agentryLevel, message);
					} else {
						logger.log(agentryLevel, message);
					}
				} catch (IllegalStateException e) {
					reportError(
							"Agentry server logging is not available right now",
							e, ErrorManager.WRITE_FAILURE);
				}
			} else {
				reportError(
						"Agentry server logging is not available right now",
						null, ErrorManager.WRITE_FAILURE);
			}
		}
	}

	/**
	 * Maps a Java logging level to an Agentry logging level. By default, the
	 * following mapping is used:
	 * 
	 * <ul>
	 * <li>Levels of SEVERE or higher are mapped to Log_Always</li>
	 * <li>Levels of WARNING to SEVERE are mapped to Log_Warning</li>
	 * <li>Levels of INFO to WARNING are mapped to Log_General</li>
	 * <li>Levels of CONFIG to INFO are mapped to Log_General</li>
	 * <li>Levels of FINE to CONFIG are mapped to Log_Decision</li>
	 * <li>Levels of FINER to FINE are mapped to Log_ValueSet</li>
	 * <li>Levels below FINER are mapped to Log_CodeDebug</li>
	 * </ul>
	 * 
	 * Subclasses can override this for alternate mappings.
	 * 
	 * @param javaLevel
	 *            The Java level to be mapped
	 * @return The Agentry logging level that maps to the given Java level
	 */
	protected AgentryLogger.LogLevel mapLogLevel(Level javaLevel) {
		// Each threshold is an inclusive lower bound on the int value. INFO is 800 and WARNING
		// 900, so a custom level of 850 maps to Log_General, and FINE (500) maps to Log_Decision.
		// A null level throws NullPointerException.
		int javaLevelInt = javaLevel.intValue();
		AgentryLogger.LogLevel agentryLevel;

		if (javaLevelInt >= Level.SEVERE.intValue()) {
			agentryLevel = AgentryLogger.LogLevel.Log_Always;
		} else if (javaLevelInt >= Level.WARNING.intValue()) {
			agentryLevel = AgentryLogger.LogLevel.Log_Warning;
		} else if (javaLevelInt >= Level.INFO.intValue()) {
			agentryLevel = AgentryLogger.LogLevel.Log_General;
		} else if (javaLevelInt >= Level.CONFIG.intValue()) {
			// CONFIG shares Log_General with INFO, so the two cannot be told apart in the server
			// log.
			agentryLevel = AgentryLogger.LogLevel.Log_General;
		} else if (javaLevelInt >= Level.FINE.intValue()) {
			agentryLevel = AgentryLogger.LogLevel.Log_Decision;
		} else if (javaLevelInt >= Level.FINER.intValue()) {
			agentryLevel = AgentryLogger.LogLevel.Log_ValueSet;
		} else {
			agentryLevel = AgentryLogger.LogLevel.Log_CodeDebug;
		}

		return agentryLevel;
	}
}
