/*
 * Provides the current domain's context, built once from jeus.domain.name and the domains folder
 * and then cached. It also provides one shared server context that reads the JEUS home and the
 * domain's download folder.
 */
package jeus.server;

import java.io.File;

import jeus.util.RuntimeContext;
import jeus.util.properties.JeusBootstrapProperties;
import jeus.util.server.DomainContextImpl;

/**
 * The domain this JVM serves, named by the system property jeus.domain.name.
 */
public class JeusEnvironment {
	private static DomainContextImpl currentDomain;
	private static final ServerContext serverContext = new ServerContext();

	public static synchronized DomainContextImpl currentDomain() {
		// Changing the property after the first call has no effect. If the property is unset, the
		// domain gets a null name and a folder path ending in "null".
		if (currentDomain == null) {
			String name = System.getProperty("jeus.domain.name");
			currentDomain = new DomainContextImpl(name, RuntimeContext.domainsDirPath + File.separator + name);
		}
		return currentDomain;
	}

	public static String getConfigDirPath() {
		return currentDomain().getConfigDirPath();
	}

	public static ServerContext currentServerContext() {
		return serverContext;
	}

	public static class ServerContext {
		public String getJeusHome() {
			return JeusBootstrapProperties.JEUS_HOME;
		}

		public String getDownloadedDirPath() {
			return currentDomain().getDownloadedDirPath();
		}
	}
}
