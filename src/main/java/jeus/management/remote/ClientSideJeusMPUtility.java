package jeus.management.remote;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class ClientSideJeusMPUtility {
	/**
	 * The security profile: its client side is jeus.management.remote.security.ClientProvider.
	 */
	public static final String SECURITY_PROFILE = "Security";
	public static final String PROFILE_PROVIDER_PACKAGES = "jeus.management.remote";

	/**
	 * Connects a JMXMP connector that authenticates with the security profile, waiting up to
	 * timeout ms for each request.
	 */
	public static JMXConnector createJeusMPClient(JMXServiceURL serviceURL, Map env, long timeout) throws IOException {
		Map<String, Object> environment = new HashMap<String, Object>(env);
		environment.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "jeus.management.remote.protocol");
		environment.put("jmx.remote.profiles", SECURITY_PROFILE);
		environment.put("jmx.remote.profile.provider.pkgs", PROFILE_PROVIDER_PACKAGES);
		environment.put("jmx.remote.x.request.timeout", timeout);
		return JMXConnectorFactory.connect(serviceURL, environment);
	}
}
