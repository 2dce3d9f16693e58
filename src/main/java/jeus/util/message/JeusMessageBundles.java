package jeus.util.message;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Texts of the message ids, from the one bundle jeus/util/message/JeusMessages.properties.
 */
public class JeusMessageBundles {
	private static final ResourceBundle bundle = ResourceBundle.getBundle("jeus.util.message.JeusMessages");

	public static String getMessage(int id) {
		return bundle.getString(String.valueOf(id));
	}

	public static String getMessage(int id, Object[] params) {
		return MessageFormat.format(getMessage(id), params);
	}
}
