package jeus.util.properties;

public class JeusSslProperties {
	/**
	 * The standard javax.net.ssl store paths; null when unset.
	 */
	public static final String SSL_KEY_STORE_PATH = System.getProperty("javax.net.ssl.keyStore");
	public static final String SSL_TRUST_STORE_PATH = System.getProperty("javax.net.ssl.trustStore");
}
