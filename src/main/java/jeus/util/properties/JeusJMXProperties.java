package jeus.util.properties;

public class JeusJMXProperties {
	/**
	 * jeus.jmx.check.timeout: how long a remote management request waits, in ms.
	 */
	public static final long CHECK_TIMEOUT = Long.getLong("jeus.jmx.check.timeout", 30000);
}
