/*
 * Checks how getDasDependentPath turns prefixed paths into file paths. Domain prefixes resolve
 * under jeus.home/domains/d1, patch: and jeus: resolve under jeus.home, and abs: strips the
 * prefix. An absolute path passes through, and a bare relative path lands under jeus.home/lib.
 */
package jeus.server.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class ServerUtilTest {
	private final String home = System.getProperty("jeus.home");
	private final String d1 = home + "/domains/d1";

	private static String path(String unixPath) {
		return unixPath.replace('/', File.separatorChar);
	}

	@Test
	void resolvesConfigPathInCurrentDomain() {
		assertEquals(path(d1 + "/config/security/a.xml"), ServerUtil.getDasDependentPath("config:/security/a.xml"));
	}

	@Test
	void resolvesEachPrefix() {
		// A lone slash after the prefix yields the directory itself, with no trailing separator.
		assertEquals(path(d1 + "/config"), ServerUtil.getDasDependentPath("config:/"));
		assertEquals(path(d1 + "/.applications/app1"), ServerUtil.getDasDependentPath("apphome:/app1"));
		assertEquals(path(d1 + "/lib/application/x.jar"), ServerUtil.getDasDependentPath("serverlib:/x.jar"));
		assertEquals(path(d1 + "/.uploaded"), ServerUtil.getDasDependentPath("temp:/"));
		assertEquals(path(d1 + "/.downloaded/x"), ServerUtil.getDasDependentPath("servertemp:/x"));
		assertEquals(path(d1 + "/.deploymentplans/p.xml"), ServerUtil.getDasDependentPath("deploymentplan:/p.xml"));
		// Patch files whose names start with jext_ go to lib/jext; other patch files go to lib.
		assertEquals(path(home + "/lib/jext/jext_fix.jar"), ServerUtil.getDasDependentPath("patch:/jext_fix.jar"));
		assertEquals(path(home + "/lib/other.jar"), ServerUtil.getDasDependentPath("patch:/other.jar"));
		assertEquals(path(home + "/bin"), ServerUtil.getDasDependentPath("jeus:/bin"));
		assertEquals(path("/opt/x"), ServerUtil.getDasDependentPath("abs:/opt/x"));
		String absolute = new File("/opt/y").getAbsolutePath();
		assertEquals(absolute, ServerUtil.getDasDependentPath(absolute));
		assertEquals(path(home + "/lib/x"), ServerUtil.getDasDependentPath("lib/x"));
	}
}
