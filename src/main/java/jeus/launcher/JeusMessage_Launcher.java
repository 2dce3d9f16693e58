package jeus.launcher;

/**
 * Message ids of the launcher.
 */
public class JeusMessage_Launcher {
    public static final int _1 = 1;
}
