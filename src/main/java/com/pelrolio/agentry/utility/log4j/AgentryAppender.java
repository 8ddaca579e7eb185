package com.pelrolio.agentry.utility.log4j;

import com.pelrolio.agentry.User;
import com.pelrolio.agentry.internal.AgentryLogger;
import com.pelrolio.agentry.internal.AgentryLogger.LogLevel;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Custom Log4J appender that forwards all log4j messages to the Agentry server.
 * 
 */
public class AgentryAppender extends AppenderSkeleton {

    /**
     * The MDC (Log4j Mapped Diagnostic Context) key storing an Agentry user
     * object, which is used to forward information about which Agentry user was
     * logged in when certain logged messages were written.
     */
    public static final String AGENTRY_USER_MDC_KEY = "__agentryUser";

    /**
     * Performs the actual log operation -- effectively forwarding the
     * information to the Agentry logging service if available.
     * 
     * @see org.apache.log4j.AppenderSkeleton#append(LoggingEvent)
     * @param event
     *            the logging event as passed in by log4j. If this logging event
     *            has an associated {@link User} object, it is passed along with
     *            the log message to the Agentry server.
     */
    protected void append(LoggingEvent event) {
        // mapLogLevel dereferences the level, so an event with a null level fails here before any
        // forwarding.
        LogLevel agLevel = mapLogLevel(event.getLevel());
        String message;
        // without a layout, only the rendered message is forwarded, without
        // the date/time and Logger name.
        if (getLayout() != null) {
            message = getLayout().format(event);
        } else {
            message = event.getRenderedMessage();
        }
        // A null instance is reported through the appender's error handler, so the message is
        // dropped instead of thrown.
        AgentryLogger logger = AgentryLogger.getInstance();
        if (logger != null) {
            // Only IllegalStateException from the logger is caught and reported to the error
            // handler. Any other runtime exception propagates back to log4j.
            try {
                // see if the event contains an associated user
                Object o = event.getMDC(AGENTRY_USER_MDC_KEY);

                User u = null;
                // A value under the key that is not a User is ignored, and the message is logged
                // without user context rather than failing.
                if (o != null && (o instanceof User)) {
                    u = (User) o;
                    // User info was included in the log request, write it out
                    // to the log with a separate User parameter.
                    logger.log(u, agLevel, message);
                } else {
                    // Information was not available about a user that was
                    // logged in, so only forward along the actual logged
                    // message without additional context.
                    logger.log(agLevel, message);
                }
            } catch (IllegalStateException ae) {
                // the logger is not available in this environment.
                getErrorHandler().error(
                        "Agentry server logging is not available right now",
                        ae, ErrorCode.GENERIC_FAILURE, event);
            }
        } else {
            // the logger is not available in this environment.
            getErrorHandler().error(
                    "Agentry server logging is not available right now", null,
                    ErrorCode.GENERIC_FAILURE, event);
        }

    }

    /**
     * Maps a log4j log level onto the internal Agentry logging levels.
     * 
     * @param log4jLevel
     *            the log4j logging level
     * @return the mapped log level available in the {@link AgentryLogger}
     *         service; levels below DEBUG map to {@link LogLevel#Log_ValueSet}.
     */
    protected LogLevel mapLogLevel(org.apache.log4j.Level log4jLevel) {
        // The numeric priority of the log4j level is used to find the
        // corresponding "closest" Agentry logging level.
        int log4jPriority = log4jLevel.toInt();
        LogLevel agLevel;
        // Thresholds are tested from highest to lowest, so each level takes the first bucket whose
        // floor it reaches. FATAL sits above ERROR_INT and also maps to Log_Always, and OFF and
        // custom high levels land there too.
        if (log4jPriority >= org.apache.log4j.Level.ERROR_INT) {
            agLevel = LogLevel.Log_Always;
        } else if (log4jPriority >= org.apache.log4j.Level.WARN_INT) {
            agLevel = LogLevel.Log_Warning;
        } else if (log4jPriority >= org.apache.log4j.Level.INFO_INT) {
            agLevel = LogLevel.Log_General;
        } else if (log4jPriority >= org.apache.log4j.Level.DEBUG_INT) {
            agLevel = LogLevel.Log_Decision;
        } else {
            // TRACE and ALL fall below DEBUG_INT and end up here.
            agLevel = LogLevel.Log_ValueSet;
        }
        return agLevel;
    }

    // @see org.apache.log4j.Appender#close()
    public void close() {
        // this call is a no-op
    }

    // @see org.apache.log4j.Appender#requiresLayout()
    public boolean requiresLayout() {
        // Returning false lets the appender be configured without a layout. append then falls back
        // to the rendered message.
        return false;
    }
}
