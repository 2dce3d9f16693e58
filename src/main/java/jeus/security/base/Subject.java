/*
 * Pairs a principal name with a credential and can serialize itself to bytes or wrap itself in a
 * JAAS subject carrying a JMXPrincipal. Equality ignores the credential, so two subjects with the
 * same name are equal.
 */
package jeus.security.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;

import javax.management.remote.JMXPrincipal;

/**
 * A principal with its credential. Two subjects are equal when their principals are.
 */
public class Subject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String principal;
	private final String credential;

	private Subject(String principal, String credential) {
		this.principal = principal;
		this.credential = credential;
	}

	public static Subject makeSubject(String principal, String credential) {
		return new Subject(principal, credential);
	}

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(this);
		}
		return bytes.toByteArray();
	}

	/**
	 * A JAAS subject with the principal, holding this subject among its private credentials.
	 */
	public javax.security.auth.Subject getRealSubject() {
		// The JAAS subject stays writable and keeps this object as a private credential, which is
		// where SecurityCommonService.getCurrentSubject finds it again.
		return new javax.security.auth.Subject(false, Collections.singleton(new JMXPrincipal(principal)),
				Collections.emptySet(), Collections.singleton(this));
	}

	@Override
	public boolean equals(Object obj) {
		// String.valueOf turns a null principal into "null", so two null principals compare equal
		// and no NullPointerException occurs.
		return obj instanceof Subject && String.valueOf(principal).equals(String.valueOf(((Subject) obj).principal));
	}

	@Override
	public int hashCode() {
		return String.valueOf(principal).hashCode();
	}

	@Override
	public String toString() {
		return "Subject[" + principal + "]";
	}
}
