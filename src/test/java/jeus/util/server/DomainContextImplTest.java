/*
 * Tests DomainContextImpl in three areas: the path layout derived from a domain's root, the
 * config-folder archive being opened lazily and then cached, and live server and cluster queries
 * being handed to whatever manager is installed in the ServerManagerService singleton.
 */
package jeus.util.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jeus.deploy.archivist.FileArchive;
import jeus.server.JeusEnvironment;
import standin.das.DomainAdminServerStandIn;

class DomainContextImplTest {
	@TempDir
	Path root;

	@Test
	void givesTheDomainLayout() {
		// Relies on the test run setting the jeus.home property and making domain d1 current.
		DomainContextImpl domain = JeusEnvironment.currentDomain();
		String d1 = System.getProperty("jeus.home") + File.separator + "domains" + File.separator + "d1";
		String config = d1 + File.separator + "config";
		assertEquals("d1", domain.getName());
		assertEquals(d1, domain.getRootPath());
		assertEquals(config, domain.getConfigDirPath());
		assertEquals(config + File.separator + "domain.xml", domain.getConfigFilePath());
		assertEquals(config + File.separator + "keystore", domain.getSSLKeyStorePath());
		assertEquals(config + File.separator + "truststore", domain.getSSLTrustStorePath());
		// The password file is the server name plus ".password.temp" under config/security.
		assertEquals(config + File.separator + "security" + File.separator + "s1.password.temp", domain.getPasswordFilePath("s1"));
		// jlext_1.jar maps to a jlext folder under the lib directory, while other.jar gets no
		// patch folder and so null.
		assertEquals(domain.getLibDirPath() + File.separator + "jlext", domain.getPatchDirForFileName("jlext_1.jar"));
		assertNull(domain.getPatchDirForFileName("other.jar"));
	}

	@Test
	void configArchiveOpensOnceTheFolderExists() throws IOException {
		DomainContextImpl domain = new DomainContextImpl("d9", root.toString());
		// Opening fails with IOException while the config folder is missing, and mkdirs must
		// succeed on the fresh temporary root.
		assertThrows(IOException.class, domain::getConfigDirArchive);
		assertTrue(new File(domain.getConfigDirPath()).mkdirs());
		FileArchive archive = domain.getConfigDirArchive();
		assertNotNull(archive);
		// A second call returns the same instance, so the archive is created once and kept.
		assertSame(archive, domain.getConfigDirArchive());
	}

	@Test
	void liveQueriesAskTheInstalledService() {
		DomainContextImpl domain = new DomainContextImpl("d1", root.toString());
		// With no manager installed, each live query fails with this exception rather than
		// answering empty.
		IllegalStateException none = assertThrows(IllegalStateException.class, domain::aliveServerNamesInDomain);
		assertTrue(none.getMessage().contains("no server manager service"));

		// The service is process-wide, so the finally block must reset it to null or later tests
		// would see this layout.
		ServerManagerService.getInstance().setService(new DomainAdminServerStandIn(
				Map.of("c1", List.of("s1", "s2"), "c2", List.of("s3")),
				List.of("adminServer", "s1", "s2", "s3"), Set.of("adminServer", "s2", "s3")));
		try {
			// Filtering the domain order adminServer, s1, s2, s3 by the alive set leaves
			// adminServer, s2, s3 in that order.
			assertEquals(Arrays.asList("adminServer", "s2", "s3"), domain.aliveServerNamesInDomain());
			assertEquals(Set.of("c1", "c2"), domain.allClusterNamesInDomain());
			assertEquals(4, domain.allServerNamesInDomain().size());
			// Cluster c1 holds s1 and s2, and only s2 is alive.
			assertEquals(Set.of("s2"), domain.aliveServerNamesInCluster("c1"));
			assertEquals(List.of("s3"), domain.allServerNamesInCluster("c2"));
			assertFalse(domain.isServerAlive("s1"));
		} finally {
			ServerManagerService.getInstance().setService(null);
		}
	}
}
