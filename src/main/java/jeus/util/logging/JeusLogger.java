package jeus.util.logging;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import jeus.util.message.JeusMessageBundles;

/**
 * A logger that logs message ids as their bundle texts.
 */
public class JeusLogger extends Logger {
	protected JeusLogger(String name) {
		super(name, null);
	}

	public static synchronized JeusLogger getLogger(String name) {
		LogManager manager = LogManager.getLogManager();
		Logger logger = manager.getLogger(name);
		if (logger instanceof JeusLogger) {
			return (JeusLogger) logger;
		}
		JeusLogger jeusLogger = new JeusLogger(name);
		manager.addLogger(jeusLogger);
		return jeusLogger;
	}

	/**
	 * Logs the text of the message id with the params filled in; a trailing Throwable becomes
	 * the record's thrown.
	 */
	public void log(Level level, int id, Object... params) {
		if (!isLoggable(level)) {
			return;
		}
		Throwable thrown = null;
		if (params.length > 0 && params[params.length - 1] instanceof Throwable) {
			thrown = (Throwable) params[params.length - 1];
		}
		LogRecord record = new LogRecord(level, JeusMessageBundles.getMessage(id, params));
		record.setLoggerName(getName());
		record.setThrown(thrown);
		log(record);
	}

	/**
	 * Writes the text as it is to the standard output.
	 */
	public static void printRawOutput(String text) {
		System.out.print(text);
	}
}
