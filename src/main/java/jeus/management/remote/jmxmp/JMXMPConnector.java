/*
 * Subclasses the standard JMXMP connector without change, so it connects with the given service
 * URL and environment exactly as its parent does.
 */
package jeus.management.remote.jmxmp;

import java.io.IOException;
import java.util.Map;

import javax.management.remote.JMXServiceURL;

/**
 * The JMXMP connector of the remote management client.
 */
public class JMXMPConnector extends javax.management.remote.jmxmp.JMXMPConnector {
	private static final long serialVersionUID = 1L;

	public JMXMPConnector(JMXServiceURL serviceURL, Map environment) throws IOException {
		super(serviceURL, environment);
	}
}
