/*
 * Message ids for the remote management client. Where one is given, a matching _LEVEL constant
 * names the java.util.logging level; ids 74, 227 and 228 have no level constant.
 */
package jeus.util.message;

import java.util.logging.Level;

/**
 * Message ids of the remote management client.
 */
public class JeusMessage_JMXRemote {
	public static final int _10 = 10;
	public static final Level _10_LEVEL = Level.FINE;
	public static final int _13 = 13;
	public static final Level _13_LEVEL = Level.FINE;
	public static final int _14 = 14;
	public static final Level _14_LEVEL = Level.FINEST;
	public static final int _15 = 15;
	public static final Level _15_LEVEL = Level.FINEST;
	public static final int _28 = 28;
	public static final Level _28_LEVEL = Level.FINEST;
	public static final int _74 = 74;
	public static final int _227 = 227;
	public static final int _228 = 228;
}
