package jeus.util.security.encrypt;

public class EncryptionUtil {
	/**
	 * The secret-key password given to this JVM as jeus.security.secretkey.password, else null.
	 */
	public static String getPasswordForSecretKey() {
		return System.getProperty("jeus.security.secretkey.password");
	}
}
