package jeus.util.message;

/**
 * Message ids of the server: the texts of the server states.
 */
public class JeusMessage_Server {
	public static final int _911 = 911;
	public static final int _912 = 912;
	public static final int _913 = 913;
	public static final int _914 = 914;
	public static final int _915 = 915;
	public static final int _916 = 916;
	public static final int _917 = 917;
	public static final int _918 = 918;
	public static final int _923 = 923;
}
