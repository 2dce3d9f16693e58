/*
 * Shared node manager constants: the managed-server start command name, executable names, exit
 * codes for running and standby, SSH and node manager ports, and timeouts.
 */
package jeus.node;

/**
 * Interface fields are implicitly public static final, so the mixed modifiers below all mean the
 * same thing.
 */
public interface NodeManagerConstants {
	final String START_MANAGED_SERVER = "startManagedServer";
	String JEUS_ADMIN = "jeusadmin";
	String JAVA = "java";
	public final static int SYSTEM_EXIT_CODE_RUNNING = 10;
	public final static int SYSTEM_EXIT_CODE_STANDBY = 11;
	public final static long SERVER_NOT_STARTED = Long.MAX_VALUE;
	public final static int SSH_COMMAND_DEFAULT_TIMEOUT = 60*1000;
	public final static int SSH_BASE_PORT = 22;
	public final static int SSH_CONNECTION_TIMEOUT = 0; 
	public final static int NM_BASE_PORT = 7730;
}
