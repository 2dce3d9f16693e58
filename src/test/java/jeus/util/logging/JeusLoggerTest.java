/*
 * Checks that JeusLogger.getLogger caches one logger per name, and that logging a message id
 * publishes that id's bundle text with parameters filled in, keeps a passed throwable, and
 * publishes no FINEST record.
 */
package jeus.util.logging;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

import jeus.util.message.JeusMessage_NodeManager;

class JeusLoggerTest {
	@Test
	void logsMessageIdsAsBundleTexts() {
		JeusLogger logger = JeusLogger.getLogger("jeus.test.logger");
		assertSame(logger, JeusLogger.getLogger("jeus.test.logger"));
		List<LogRecord> records = new ArrayList<>();
		// Parent handlers are cut off so that records reach only the capturing handler below.
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				records.add(record);
			}
			public void flush() {
			}
			public void close() {
			}
		});
		Exception failure = new Exception("disk full");
		// The single parameter fills the text, and the exception still becomes the record's thrown
		// value.
		logger.log(Level.WARNING, JeusMessage_NodeManager._133, "s1", failure);
		logger.log(Level.INFO, JeusMessage_NodeManager._158, new Object[] { "s2" });
		// This record is below the logger's effective level, so it is not published and only two
		// records arrive.
		logger.log(Level.FINEST, JeusMessage_NodeManager._158, "hidden");

		assertEquals(2, records.size());
		assertEquals("Failed to write the pid file of server s1.", records.get(0).getMessage());
		assertSame(failure, records.get(0).getThrown());
		assertEquals("State monitoring of server s2 has ended.", records.get(1).getMessage());
		assertNull(records.get(1).getThrown());
	}
}
