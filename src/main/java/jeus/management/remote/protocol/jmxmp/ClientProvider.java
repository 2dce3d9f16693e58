/*
 * Supplies the JMX remote API with a connector for this protocol package by building a
 * JMXMPConnector from the given service URL and environment map.
 */
package jeus.management.remote.protocol.jmxmp;

import java.io.IOException;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;

import jeus.management.remote.jmxmp.JMXMPConnector;

public class ClientProvider implements JMXConnectorProvider 
{
	
	public JMXConnector newJMXConnector(JMXServiceURL serviceURL, Map environment) throws IOException {
  		return new JMXMPConnector(serviceURL, environment);
	}
	
}
