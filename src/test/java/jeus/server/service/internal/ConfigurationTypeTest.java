/*
 * Checks the relative XML paths ConfigurationType gives each root type and how types compare. A
 * null security domain becomes SYSTEM_DOMAIN. The security key and web.xml paths ignore the
 * security domain. Lock files sit in each domain's config directory under jeus.home.
 */
package jeus.server.service.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import jeus.server.service.internal.ConfigurationType.ROOT_TYPE;

class ConfigurationTypeTest {
	/**
	 * Paths are written with slashes and converted so the assertions also hold where the separator
	 * is a backslash.
	 */
	private static String path(String unixPath) {
		return unixPath.replace('/', File.separatorChar);
	}

	@Test
	void xmlPathsEqualityAndLockFiles() {
		assertEquals(path("security/SYSTEM_DOMAIN/accounts.xml"), new ConfigurationType(ROOT_TYPE.accounts, null).getXMLPath());
		assertEquals(new ConfigurationType(ROOT_TYPE.policies, "sd"), new ConfigurationType(ROOT_TYPE.policies, "sd"));
		String domains = System.getProperty("jeus.home") + "/domains/";
		// The no-argument form is expected to use d1, the domain this test JVM runs as.
		assertEquals(new File(path(domains + "d1/config/config.lck")), ConfigurationType.getConfigLockFile());
		assertEquals(new File(path(domains + "d2/config/config.lck")), ConfigurationType.getConfigLockFile("d2"));
	}

	@Test
	void securityAndServletTypes() {
		assertEquals("domain.xml", ConfigurationType.DOMAIN_TYPE.getXMLPath());
		assertEquals(path("servlet/web.xml"), new ConfigurationType(ROOT_TYPE.webXml).getXMLPath());
		assertEquals(path("security/sd/policies.xml"), new ConfigurationType(ROOT_TYPE.policies, "sd").getXMLPath());
		assertEquals(path("security/security.key"), new ConfigurationType(ROOT_TYPE.securityKey, "sd").getXMLPath());
		// web.xml keeps no security domain, so two web.xml types with different domains are equal
		// while accounts types are not.
		assertNull(new ConfigurationType(ROOT_TYPE.webXml, "sd").getSecurityDomain());
		assertNotEquals(new ConfigurationType(ROOT_TYPE.accounts, "a"), new ConfigurationType(ROOT_TYPE.accounts, "b"));
		assertEquals(new ConfigurationType(ROOT_TYPE.webXml, "a"), new ConfigurationType(ROOT_TYPE.webXml, "b"));
	}
}
