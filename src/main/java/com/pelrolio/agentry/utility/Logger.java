package com.pelrolio.agentry.utility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * The Logger class facilitates writing to a log file in the working directory.
 * 
 * @deprecated use the standard Java logging facility instead
 */
@Deprecated
public class Logger {

	private FileWriter _fileWriter = null;

	private StringBuffer _debugBuffer = null;

	/**
	 * Creates the logger
	 * 
	 * @param fileName
	 * @param overwriteIfFileExists
	 * @throws IOException
	 */
	public Logger(String fileName, boolean overwriteIfFileExists)
			throws IOException {
		super();

		File directory = new File(System.getProperty("user.dir"));
		File fileToWrite = new File(directory, fileName);

		// FileWriter's append argument is the flag's opposite: true truncates an existing file and
		// false appends to it. The file is resolved against the user.dir working directory.
		_fileWriter = new FileWriter(fileToWrite, !overwriteIfFileExists);
	}

	/**
	 * Is the logger tracking the debug log
	 * 
	 * @return True if the logger is actively following the debug log otherwise
	 *         false.
	 */
	public boolean isDebugMode() {
		// Debug mode lasts from beginDebug until endDebug. Outside it, appendDebug and endDebug
		// messages are dropped.
		return _debugBuffer != null;
	}

	/**
	 * Starts logging a beginning and all calls will be appended to the debug log
	 * log when endDebug is called.
	 * 
	 * @param debugMessage
	 *            the string representing the beginning of the debug log.
	 */
	public void beginDebug(String debugMessage) {
		// Calling this again discards anything buffered since the previous beginDebug.
		_debugBuffer = new StringBuffer();
		append(debugMessage);
	}

	/**
	 * Appends a string to the debug log buffer.
	 * 
	 * @param debugMessage
	 *            the string as part of the debug log which will be appended to the
	 *            debug log when using the endDebug() method.
	 */
	public void appendDebug(String debugMessage) {
		append(debugMessage);
	}

	/**
	 * Appends a string to the debug buffer after that it flushes the buffer.
	 * 
	 * @param debugMessage
	 *            the string as part of the debug log which will be appended to the
	 *            debug log when using the endDebug() method.
	 */
	public void endDebug(String debugMessage) {
		append(debugMessage);

		if (null != _debugBuffer) {
			// The whole buffer is written as one entry under a single timestamp, with one message
			// per line.
			debug(_debugBuffer.toString());
		}

		_debugBuffer = null;
	}

	/**
	 * Writes a string to the log file, prefixed with the current time.
	 * 
	 * @param message
	 *            the string which will be written to the log.
	 */
	public synchronized void debug(String message) {
		if (null != _fileWriter) {
			try {
				String output = currentTimeString();
				output += " ";
				output += message;
				_fileWriter.write(output + "\n");
				_fileWriter.flush();
			} catch (IOException e) {
				// Write failures are swallowed so logging never raises to the caller, and the
				// message is lost.
				return;
			}
		}
	}

	public synchronized void debug(String header, Map<String, String> dataMap,
			String footer) {
		// Header and footer are skipped when empty but must not be null. Each map entry becomes
		// its own timestamped line: a tab, the key, "=" and the value.
		if (header.length() > 0) {
			debug(header);
		}

		Iterator<Map.Entry<String, String>> iterator = dataMap.entrySet().iterator();

		while (iterator.hasNext()) {
			String outputString = "\t";
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			outputString += key;
			String value = entry.getValue();
			outputString += "=";
			outputString += value;
			debug(outputString);
		}

		if (footer.length() > 0) {
			debug(footer);
		}
	}

	/**
	 * Closes the log file; later messages are dropped.
	 * 
	 * @throws IOException
	 */
	public synchronized void close() throws IOException {
		if (null != _fileWriter) {
			_fileWriter.close();
			_fileWriter = null;
		}
	}

	private void append(String message) {
		// Null messages are ignored rather than appended as "null".
		if (null != _debugBuffer && null != message) {
			_debugBuffer.append(message + "\n");
		}
	}

	/**
	 * Generates the current time string
	 * 
	 * @return the current time string
	 */
	private String currentTimeString() {
		// set Simple date format and return with the current system time.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"MM/dd/yyyy'-'hh:mm:ss a zzz");

		// A formatter is built per call, so none is shared between threads. The pattern gives a
		// 12-hour clock with an AM/PM marker and the time zone.
		return formatter.format(new Date());
	}
}
