/*
 * An unchecked wrapper of a cause, optionally with a message id's bundle text as its message.
 */
package jeus.util;

import jeus.util.message.JeusMessageBundles;

public class JeusRuntimeException extends RuntimeException {
	public JeusRuntimeException(Throwable cause) {
		super(cause);
	}

	public JeusRuntimeException(int id, Throwable cause) {
		super(JeusMessageBundles.getMessage(id), cause);
	}
}
