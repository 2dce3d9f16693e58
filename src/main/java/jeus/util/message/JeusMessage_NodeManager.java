/*
 * Message ids for the node manager, each paired with a _LEVEL constant naming the
 * java.util.logging level that a caller can pass together with the id to JeusLogger.log.
 */
package jeus.util.message;

import java.util.logging.Level;

/**
 * Message ids of the node manager.
 */
public class JeusMessage_NodeManager {
	/**
	 * Each id's value is the key that JeusMessageBundles looks up in the bundle, so it must match
	 * a key there.
	 */
	public static final int _121 = 121;
	public static final Level _121_LEVEL = Level.WARNING;
	public static final int _127 = 127;
	public static final Level _127_LEVEL = Level.FINE;
	public static final int _128 = 128;
	public static final Level _128_LEVEL = Level.INFO;
	public static final int _129 = 129;
	public static final Level _129_LEVEL = Level.FINE;
	public static final int _130 = 130;
	public static final Level _130_LEVEL = Level.WARNING;
	public static final int _131 = 131;
	public static final Level _131_LEVEL = Level.WARNING;
	public static final int _132 = 132;
	public static final Level _132_LEVEL = Level.WARNING;
	public static final int _133 = 133;
	public static final Level _133_LEVEL = Level.WARNING;
	public static final int _134 = 134;
	public static final Level _134_LEVEL = Level.WARNING;
	public static final int _158 = 158;
	public static final Level _158_LEVEL = Level.INFO;
}
