package jeus.management.enterprise.agent;

import java.io.IOException;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

import jeus.security.base.Subject;

public class JMXConnectorWrapperImpl implements JMXConnectorWrapper {
	private final JMXConnector connector;
	private final JMXServiceURL serviceURL;
	private final Subject subject;

	/**
	 * @param subject the subject that opened the connector
	 */
	public JMXConnectorWrapperImpl(JMXConnector connector, JMXServiceURL serviceURL, Subject subject) {
		this.connector = connector;
		this.serviceURL = serviceURL;
		this.subject = subject;
	}

	/**
	 * The subject that opened the connector gets the plain connection; another subject goes as
	 * the delegation subject, which the server may refuse.
	 */
	public MBeanServerConnection getConnection(Subject caller) throws IOException {
		if (caller == null || caller.equals(subject)) {
			return connector.getMBeanServerConnection();
		}
		return connector.getMBeanServerConnection(caller.getRealSubject());
	}

	public void close() {
		try {
			connector.close();
		} catch (IOException e) {
			// the connection is gone either way
		}
	}

	@Override
	public String toString() {
		return "JMXConnectorWrapper[" + serviceURL + ", " + subject + "]";
	}
}
