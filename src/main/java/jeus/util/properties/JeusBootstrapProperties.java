package jeus.util.properties;

public class JeusBootstrapProperties {
	/**
	 * The installation folder, from the system property jeus.home.
	 */
	public static final String JEUS_HOME = System.getProperty("jeus.home");
}
