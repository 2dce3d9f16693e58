/*
 * Checks the mapping between opcodes, state texts and JeusServerState constants. fromInt returns
 * the state's text rather than the constant, and fromString turns that text back into the
 * constant.
 */
package jeus.management.j2ee;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class JeusServerStateTest {
	@Test
	void opcodesAndTextsMapToStates() {
		assertEquals(JeusServerState.RUNNING.toString(), JeusServerState.fromInt(4));
		assertEquals(JeusServerState.RUNNING, JeusServerState.fromString(JeusServerState.fromInt(4)));
		// An unknown opcode, an unknown text and a null text all give null instead of an
		// exception.
		assertNull(JeusServerState.fromInt(-1));
		assertNull(JeusServerState.fromString("no such state"));
		assertNull(JeusServerState.fromString(null));
	}

	@Test
	void eachStateHasItsOwnTextAndOpcode() {
		Set<String> texts = new HashSet<>();
		for (JeusServerState state : JeusServerState.values()) {
			assertTrue(texts.add(state.toString()), state.name());
			assertEquals(state, JeusServerState.fromString(JeusServerState.fromInt(state.getOpcode())));
		}
		// Each add succeeding shows the nine states have nine distinct texts.
		assertEquals(9, texts.size());
		assertTrue(JeusServerState.SUSPENDED.isServiceUp());
		assertFalse(JeusServerState.STARTING.isServiceUp());
		assertFalse(JeusServerState.SHUTTING_DOWN.isServiceUp());
	}
}
