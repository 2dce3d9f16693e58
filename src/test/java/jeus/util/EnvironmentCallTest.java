/*
 * Checks that the short host name is the full name's first dot-separated label and the base port
 * is 9736.
 */
package jeus.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EnvironmentCallTest {
	@Test
	void shortHostNameIsFirstLabelOfFullName() {
		String full = EnvironmentCall.getLocalFullHostName();
		assertEquals(full.split("\\.")[0], EnvironmentCall.getLocalHostName());
		assertEquals(9736, EnvironmentCall.getJeusBasePort());
	}
}
