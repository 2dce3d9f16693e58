/*
 * Checks how HostInfo parses and composes server addresses: bracketed IPv6 with a port, a bare
 * host given the default port 9736, and IPv6 equality across written forms.
 */
package jeus.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HostInfoTest {
	@Test
	void parsesAndComposesServerAddresses() {
		HostInfo v6 = HostInfo.fromServerAddressToHostInfo("[::1]:8080");
		assertEquals("::1", v6.getHostname());
		assertEquals(8080, v6.getPort());
		assertEquals("[::1]:8080", v6.composeServerAddress());

		HostInfo plain = HostInfo.fromServerAddressToHostInfo("myhost");
		assertEquals(9736, plain.getPort());
		assertEquals("myhost:9736", plain.toString());

		// Two colons without brackets cannot be split into host and port, so this is refused.
		assertThrows(IllegalArgumentException.class, () -> HostInfo.fromServerAddressToHostInfo("a:b:80"));
		// Equality compares the parsed address, so the short and full forms of the loopback
		// address match.
		assertEquals(new HostInfo("::1", 80), new HostInfo("0:0:0:0:0:0:0:1", 80));
		assertNotEquals(new HostInfo("::1", 80), new HostInfo("::1", 81));
	}

	@Test
	void acceptsEachAddressForm() {
		// A bare address with several colons is read as IPv6 with no port, then bracketed and
		// given 9736.
		assertEquals("[::1]:9736", HostInfo.fromServerAddress("::1"));
		assertEquals("[::1]:9736", HostInfo.fromServerAddress("[::1]"));
		assertEquals("[::ffff:10.0.0.1]:7", HostInfo.fromServerAddress("[::ffff:10.0.0.1]:7"));
		assertEquals("[fe80:0:0:0:1:2:3:4]:1", HostInfo.fromServerAddress("[fe80:0:0:0:1:2:3:4]:1"));
		assertEquals("10.0.0.1:9736", HostInfo.fromServerAddress("10.0.0.1"));
		assertEquals("host:80", HostInfo.fromServerAddress("host:80"));
		// Built from a host string alone, the address composes without a port.
		assertEquals("[::1]", new HostInfo("[::1]").composeServerAddress());
	}

	@Test
	void refusesMalformedAddresses() {
		// Each string breaks one rule: unclosed bracket, non-hex group, two double colons, nine
		// groups, seven groups without a double colon, a leading single colon, a non-numeric port,
		// or an unbracketed address followed by a host.
		for (String bad : new String[] { "[::1", "[zz::1]:80", "[1::2::3]", "[1:2:3:4:5:6:7:8:9]", "[1:2:3:4:5:6:7]",
				"[:1:2]", "[1::]:x", "::1:80:host" }) {
			assertThrows(IllegalArgumentException.class, () -> HostInfo.fromServerAddressToHostInfo(bad), bad);
		}
		assertThrows(IllegalArgumentException.class, () -> new HostInfo("[::1]x"));
		// A negative port is refused at construction.
		assertThrows(IllegalArgumentException.class, () -> new HostInfo("h", -1));
	}
}
