package jeus.util.properties;

public class JeusServerProperties {
	/**
	 * Comma list of the system property prefixes a launcher copies to its servers; null: "jeus.".
	 */
	public static final String REPLICATE_SYSTEM_PROPERTIES = System.getProperty("jeus.server.replicate.properties");
	/**
	 * "hotspot" (default) adds -server, "old" nothing, any other value -client.
	 */
	public static final String JVM_VERSION = System.getProperty("jeus.server.jvm.version", "hotspot");
	public static final boolean JVM_NATIVE = Boolean.getBoolean("jeus.server.jvm.native");
	public static final boolean JVM_NT_SERVICE = Boolean.getBoolean("jeus.server.jvm.ntservice");
	/**
	 * True leaves the JVM's output out of jvm.log.
	 */
	public static final boolean NO_LOGGING_JVM = Boolean.getBoolean("jeus.server.jvm.nologging");
}
