package jeus.security.base;

import java.security.AccessController;

public class SecurityCommonService {
	/**
	 * The subject of the JAAS subject this thread runs as (Subject.doAs with getRealSubject()).
	 */
	@SuppressWarnings("removal")
	public static Subject getCurrentSubject() {
		javax.security.auth.Subject current = javax.security.auth.Subject.getSubject(AccessController.getContext());
		if (current != null) {
			for (Subject subject : current.getPrivateCredentials(Subject.class)) {
				return subject;
			}
		}
		throw new IllegalStateException("no subject is logged in on this thread");
	}
}
