package jeus.util;

public class JeusBootstrapPropertyValues {
	/**
	 * Charset of the files written, from jeus.file.encoding; UTF-8 by default.
	 */
	public static final String FILE_ENCODING = System.getProperty("jeus.file.encoding", "UTF-8");
}
