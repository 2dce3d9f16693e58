/*
 * Lists server lifecycle states, each pairing display text loaded from a message bundle with a
 * one-byte opcode defined among the constants below. Lookups go both ways: fromString matches the
 * display text, and fromInt turns an opcode into display text. The is* predicates test identity,
 * and isServiceUp groups standby, running, resuming, suspending and suspended.
 */
package jeus.management.j2ee;

import jeus.util.message.JeusMessageBundles;
import jeus.util.message.JeusMessage_Server;

public enum JeusServerState {
	/**
	 * The qualified names let each constant refer to opcode fields declared further down; those
	 * are compile-time constants, so they already hold their values when the enum constants are
	 * built.
	 */
	STARTING(JeusMessageBundles.getMessage(JeusMessage_Server._911), JeusServerState.STARTING_OP),
	RESUMING(JeusMessageBundles.getMessage(JeusMessage_Server._912), JeusServerState.RESUMING_OP),
	STANDBY(JeusMessageBundles.getMessage(JeusMessage_Server._913), JeusServerState.STANDBY_OP),
	RUNNING(JeusMessageBundles.getMessage(JeusMessage_Server._914), JeusServerState.RUNNING_OP),
	SUSPENDING(JeusMessageBundles.getMessage(JeusMessage_Server._915), JeusServerState.SUSPENDING_OP),
	SUSPENDED(JeusMessageBundles.getMessage(JeusMessage_Server._916), JeusServerState.SUSPENDED_OP),
	SHUTTING_DOWN(JeusMessageBundles.getMessage(JeusMessage_Server._917), JeusServerState.SHUTTING_DOWN_OP),
	SHUTDOWN(JeusMessageBundles.getMessage(JeusMessage_Server._918), JeusServerState.SHUTDOWN_OP),
	SHUTDOWN_NEED_TO_RESTART(JeusMessageBundles.getMessage(JeusMessage_Server._923),
			JeusServerState.SHUTDOWN_NEED_TO_RESTART_OP);

	public static final byte STARTING_OP = 1;
	public static final byte RESUMING_OP = 2;
	public static final byte STANDBY_OP = 3;
	public static final byte RUNNING_OP = 4;
	public static final byte SUSPENDING_OP = 5;
	public static final byte SUSPENDED_OP = 6;
	public static final byte SHUTTING_DOWN_OP = 7;
	public static final byte SHUTDOWN_OP = 8;
	public static final byte SHUTDOWN_NEED_TO_RESTART_OP = 9;
	/**
	 * No constant uses this opcode; fromInt maps it to null, the same as any unknown opcode.
	 */
	public static final byte OTHERS_OP = -1;

	private final String state;
	private final byte opcode;

	JeusServerState(String state, byte opcode) {
		this.opcode = opcode;
		this.state = state;
	}

	public byte getOpcode() {
		return opcode;
	}

	@Override
	public String toString() {
		// Returns the bundle text rather than the constant name, so valueOf does not accept this
		// text, while fromString does.
		return state;
	}

	/**
	 * STARTING, SHUTTING_DOWN, SHUTDOWN and SHUTDOWN_NEED_TO_RESTART give false.
	 */
	public boolean isServiceUp() {
		return isStandby() || isRunning() || isSuspended() || isResuming() || isSuspending();
	}

	public boolean isStarting() {
		return this.equals(STARTING);
	}

	public boolean isStandby() {
		return this.equals(STANDBY);
	}

	public boolean isRunning() {
		return this.equals(RUNNING);
	}

	public boolean isSuspending() {
		return this.equals(SUSPENDING);
	}

	public boolean isSuspended() {
		return this.equals(SUSPENDED);
	}

	public boolean isResuming() {
		return this.equals(RESUMING);
	}

	public boolean isShuttingDown() {
		return this.equals(SHUTTING_DOWN);
	}

	public boolean isShutdown() {
		return this.equals(SHUTDOWN);
	}

	public boolean needToRestart() {
		return this.equals(SHUTDOWN_NEED_TO_RESTART);
	}

	public static JeusServerState fromString(String stateName) {
		if (stateName != null) {
			for (JeusServerState state : values()) {
				// The comparison is exact and case-sensitive against the bundle text, so "RUNNING"
				// matches only if the bundle holds exactly that string; null or unmatched input
				// gives null.
				if (stateName.equals(state.state)) {
					return state;
				}
			}
		}
		return null;
	}

	/**
	 * Returns display text, not a constant: fromInt(4) gives RUNNING.toString(), while 0, -1 or 10
	 * give null.
	 */
	public static String fromInt(int opc) {
		switch (opc) {
		case STARTING_OP:
			return STARTING.toString();
		case RESUMING_OP:
			return RESUMING.toString();
		case STANDBY_OP:
			return STANDBY.toString();
		case RUNNING_OP:
			return RUNNING.toString();
		case SUSPENDING_OP:
			return SUSPENDING.toString();
		case SUSPENDED_OP:
			return SUSPENDED.toString();
		case SHUTTING_DOWN_OP:
			return SHUTTING_DOWN.toString();
		case SHUTDOWN_OP:
			return SHUTDOWN.toString();
		case SHUTDOWN_NEED_TO_RESTART_OP:
			return SHUTDOWN_NEED_TO_RESTART.toString();
		case OTHERS_OP:
			return null;
		default:
			return null;
		}
	}
}
