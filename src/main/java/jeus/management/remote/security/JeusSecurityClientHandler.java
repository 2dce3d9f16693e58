/*
 * Authenticates a generic JMX client connection as a profile client. The constructor resolves a
 * Subject from the environment map. produceMessage sends that Subject serialized inside one
 * JeusSecurityMessage. consumeMessage marks the exchange complete only when the reply is a
 * JeusSecurityMessage that reports success. The static putSubject helper stores a Subject in a
 * JNDI environment under JEUS_SUBJECT, the same key the constructor checks first.
 */
package jeus.management.remote.security;

import com.sun.jmx.remote.generic.ProfileClient;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.management.remote.generic.MessageConnection;
import javax.management.remote.message.ProfileMessage;
import javax.naming.Context;

import jeus.management.remote.message.JeusSecurityMessage;
import jeus.security.base.SecurityCommonService;
import jeus.security.base.Subject;
import jeus.util.JeusRuntimeException;
import jeus.util.message.JeusMessageBundles;
import jeus.util.message.JeusMessage_JMXRemote;

public class JeusSecurityClientHandler implements ProfileClient {
	
	private Subject subject;
    private boolean completed = false;
    private String profile = null;
    public static final String JEUS_SUBJECT = "jeus.subject";
    public static final String JEUS_SUBJECT_PRINCIPAL = "jeus.subject.principal";
    public static final String JEUS_SUBJECT_CREDENTIAL = "jeus.subject.credential";
    public static final String USE_SECURITY_FROM_ENV = "USE_SECURITY_FOR_MEJB_UTILITY"; 
    
	public JeusSecurityClientHandler(String profile, Map env) {
		this.profile = profile;
		// A ready Subject in the map takes precedence; the principal/credential pair is used only
		// when both are present, otherwise subject stays null.
		subject = (Subject) env.get(JEUS_SUBJECT);
		if (subject == null) {
			String principal = (String) env.get(JEUS_SUBJECT_PRINCIPAL);
			String credential = (String) env.get(JEUS_SUBJECT_CREDENTIAL);
			if (principal != null && credential != null)
				subject = Subject.makeSubject(principal, credential);
		}
	}

	public void initialize(MessageConnection mc) throws IOException {
	}

	/**
	 * Request Authentication. Provide the serialized subject.
	 */
	public ProfileMessage produceMessage() throws IOException {
		try {
			// Any exception from building or serializing the message is rethrown as the unchecked
			// JeusRuntimeException, not as IOException.
			return new JeusSecurityMessage(profile, subject.serialize());
		}
		catch (Exception e) {
			throw new JeusRuntimeException(e);
		}
	}

	public void consumeMessage(ProfileMessage pm) throws IOException {
		// We have received an authentication challenge.
		if (!(pm instanceof JeusSecurityMessage))
			throw new IOException(JeusMessageBundles.getMessage(JeusMessage_JMXRemote._227, new Object[]{pm.getClass().getName()}));
		JeusSecurityMessage challenge = (JeusSecurityMessage) pm;
		// A reply that reports failure aborts the profile with an IOException; completed is only
		// ever set to true, never reset.
		if (challenge.isAuthenticated())
			completed = true;
		else
			throw new IOException(JeusMessageBundles.getMessage(JeusMessage_JMXRemote._228));
	}
	
	public boolean isComplete() {
		return completed;
	}
	
	public void activate() throws IOException {
	}

	public void terminate() throws IOException {
	}

	public String getName() {
		return profile;
	}

	public static Subject putSubject(Hashtable<String, Object> jndiEnv) {
		Subject s;
		// Any non-null value under this key is enough to build the Subject from the standard JNDI
		// principal and credentials entries; otherwise the caller's current security Subject is
		// used.
		if (jndiEnv.get(USE_SECURITY_FROM_ENV) != null) {
			String user = (String) jndiEnv.get(Context.SECURITY_PRINCIPAL);
			String password = (String) jndiEnv.get(Context.SECURITY_CREDENTIALS);
			s = Subject.makeSubject(user, password);
		} else {
			try {
				s = SecurityCommonService.getCurrentSubject();
			} catch (Exception e) {
				throw new JeusRuntimeException(JeusMessage_JMXRemote._74, e);
			}
		}
		try {
			// A null Subject is skipped because Hashtable rejects null values; the caller still
			// receives the null.
			if (s != null)
				jndiEnv.put(JeusSecurityClientHandler.JEUS_SUBJECT, s);
			return s; 
		} catch (Exception e) {
			throw new JeusRuntimeException(e);
		}
	}
	
}
