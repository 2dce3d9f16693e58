package jeus.util.properties;

public class JeusPropertyValues {
	/**
	 * Standard JVM properties a server shares with its launcher.
	 */
	public static final String[] propertiesForContainer = { "java.net.preferIPv4Stack", "java.net.preferIPv6Addresses",
			"file.encoding" };
}
