package jeus.management.enterprise.agent;

import java.io.IOException;

import javax.management.MBeanServerConnection;

import jeus.security.base.Subject;

/**
 * A JMX connector shared by the callers of one host.
 */
public interface JMXConnectorWrapper {
	/**
	 * The connection through which the caller with this subject works.
	 */
	MBeanServerConnection getConnection(Subject subject) throws IOException;

	void close();
}
