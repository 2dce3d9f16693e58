package jeus.management.remote.security;

import java.util.Map;

import com.sun.jmx.remote.generic.ProfileClient;
import com.sun.jmx.remote.generic.ProfileClientProvider;

/**
 * Creates the client side of the security profile; the generic connector loads it from the
 * profile provider packages.
 */
public class ClientProvider implements ProfileClientProvider {
	public ProfileClient createProfile(String profile, Map environment) {
		return new JeusSecurityClientHandler(profile, environment);
	}
}
