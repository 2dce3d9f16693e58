package jeus.util.logging.properties;

public class JeusLoggerProperties {
	/**
	 * jeus.logging.gclog.timestamp: stamp the GC log file name of a launched server with its start time.
	 */
	public static final boolean ATTACH_TIMESTAMP_ON_GC_LOG = Boolean.getBoolean("jeus.logging.gclog.timestamp");
}
