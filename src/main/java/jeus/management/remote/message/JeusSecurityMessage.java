package jeus.management.remote.message;

import javax.management.remote.message.ProfileMessage;

/**
 * A message of the security profile: the client's request carries its serialized subject, the
 * server's reply whether it was authenticated.
 */
public class JeusSecurityMessage implements ProfileMessage {
	private static final long serialVersionUID = 1L;

	private final String profile;
	private final byte[] serializedSubject;
	private final boolean authenticated;

	public JeusSecurityMessage(String profile, byte[] serializedSubject) {
		this.profile = profile;
		this.serializedSubject = serializedSubject;
		this.authenticated = false;
	}

	public JeusSecurityMessage(String profile, boolean authenticated) {
		this.profile = profile;
		this.serializedSubject = null;
		this.authenticated = authenticated;
	}

	public String getProfileName() {
		return profile;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public byte[] getSerializedSubject() {
		return serializedSubject;
	}
}
