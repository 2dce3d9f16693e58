/*
 * Checks the client side of the security profile handshake and how putSubject finds the Subject to
 * send. A handler built from principal and credential entries sends a JeusSecurityMessage holding
 * the serialized Subject. It completes only on an accepting reply from the same profile.
 * putSubject takes the Subject from JNDI credentials when the environment asks for it, else from
 * the current thread, and stores it under jeus.subject.
 */
package jeus.management.remote.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.Map;

import javax.management.remote.message.ProfileMessage;
import javax.naming.Context;

import org.junit.jupiter.api.Test;

import jeus.management.remote.message.JeusSecurityMessage;
import jeus.security.base.Subject;
import jeus.util.JeusRuntimeException;

class JeusSecurityClientHandlerTest {
	private final Subject admin = Subject.makeSubject("administrator", "secret");

	@Test
	void handshakeIsAcceptedOrRefused() throws IOException {
		JeusSecurityClientHandler accepted = new JeusSecurityClientHandler("Security",
				Map.of(JeusSecurityClientHandler.JEUS_SUBJECT_PRINCIPAL, "administrator",
						JeusSecurityClientHandler.JEUS_SUBJECT_CREDENTIAL, "secret"));
		JeusSecurityMessage request = (JeusSecurityMessage) accepted.produceMessage();
		// The request carries the same bytes as serializing an equal Subject made from the same
		// name and password.
		assertArrayEquals(admin.serialize(), request.getSerializedSubject());
		accepted.consumeMessage(new JeusSecurityMessage("Security", true));
		assertTrue(accepted.isComplete());

		JeusSecurityClientHandler refused = new JeusSecurityClientHandler("Security", Map.of("jeus.subject", admin));
		assertThrows(IOException.class, () -> refused.consumeMessage(new JeusSecurityMessage("Security", false)));
		// A reply from another profile, named Other, is refused like a negative answer.
		assertThrows(IOException.class, () -> refused.consumeMessage((ProfileMessage) () -> "Other"));
		assertFalse(refused.isComplete());
		// The handler with no subject is built when the method reference is evaluated, so the
		// constructor must not throw; only produceMessage fails.
		assertThrows(JeusRuntimeException.class, new JeusSecurityClientHandler("Security", Map.of())::produceMessage);
	}

	@Test
	@SuppressWarnings("removal")
	void putSubjectTakesJndiCredentialsOrTheCurrentSubject() {
		Hashtable<String, Object> jndiEnv = new Hashtable<>();
		// USE_SECURITY_FROM_ENV set to true makes putSubject build the Subject from the JNDI
		// principal and credentials.
		jndiEnv.put(JeusSecurityClientHandler.USE_SECURITY_FROM_ENV, "true");
		jndiEnv.put(Context.SECURITY_PRINCIPAL, "administrator");
		jndiEnv.put(Context.SECURITY_CREDENTIALS, "secret");
		assertEquals(admin, JeusSecurityClientHandler.putSubject(jndiEnv));
		assertEquals(admin, jndiEnv.get("jeus.subject"));

		Hashtable<String, Object> plain = new Hashtable<>();
		// With neither env credentials nor a bound Subject, putSubject throws with this exact
		// message.
		JeusRuntimeException none = assertThrows(JeusRuntimeException.class, () -> JeusSecurityClientHandler.putSubject(plain));
		assertEquals("No subject is logged in on this thread.", none.getMessage());
		Subject other = Subject.makeSubject("other", "pw");
		// Bound by doAs, the Subject other is what putSubject puts into the table.
		javax.security.auth.Subject.doAs(other.getRealSubject(),
				(PrivilegedAction<Subject>) () -> JeusSecurityClientHandler.putSubject(plain));
		assertEquals(other, plain.get("jeus.subject"));
	}
}
