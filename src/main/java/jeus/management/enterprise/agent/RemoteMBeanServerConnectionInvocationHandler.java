/*
 * Forwards each call on a proxy to the connection that the shared connector gives for the stored
 * subject. It fetches that connection anew on every call.
 */
package jeus.management.enterprise.agent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jeus.security.base.Subject;

/**
 * Runs each call on the connector's connection for the subject, rethrowing the call's own
 * exception.
 */
public class RemoteMBeanServerConnectionInvocationHandler implements InvocationHandler {
	private final JMXConnectorWrapper connectorWrapper;
	private final Subject subject;

	public RemoteMBeanServerConnectionInvocationHandler(JMXConnectorWrapper connectorWrapper, Subject subject) {
		this.connectorWrapper = connectorWrapper;
		this.subject = subject;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(connectorWrapper.getConnection(subject), args);
		} catch (InvocationTargetException e) {
			// Unwrapping lets callers see the method's declared exception instead of an
			// UndeclaredThrowableException.
			throw e.getTargetException();
		}
	}
}
