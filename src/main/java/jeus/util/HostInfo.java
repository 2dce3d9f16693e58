/*
 * Holds a host name and port, parsing text of the forms host, host:port, IPv4, bare IPv6 or
 * [IPv6][:port], and rendering it back with brackets around IPv6 literals. The constructor strips
 * and checks brackets. fromServerAddressToHostInfo splits host from port and fills in a default
 * port, taken from EnvironmentCall when none is given. The rendered address and the hash code are
 * computed lazily and cached in volatile fields. Equality compares ports, then names, then
 * resolved addresses.
 */
package jeus.util;

import java.net.InetAddress;

import jeus.util.net.IPAddressFormat;
import jeus.util.net.NetworkConstants;

public class HostInfo {
	private final String hostname;
	private final int port;
	/**
	 * Records whether the stored name, kept without brackets, is an IPv6 literal; this decides
	 * whether brackets are added on output.
	 */
	private final boolean isIPv6LiteralAddress;
	
	private volatile String composedHostInfo;
	private volatile int hashCode;
	
	/**
	 * Port 0 means no port, and composeServerAddress then leaves out the ":port" part.
	 */
	public HostInfo(String hostname) {
		this(hostname, 0);
	}
	
	public HostInfo(String hostname, int port) {
		if(hostname == null) {
			throw new IllegalArgumentException("null host");
		}
		if(port < 0) {
			throw new IllegalArgumentException("Invalid port " + port);
		}
		
		// For example, "[::1]" is stored as "::1"; an opening bracket without a closing one is
		// rejected.
		if(hostname.startsWith("[")) {
			if(!hostname.endsWith("]")) {
				throw new IllegalArgumentException("Invalid ipv6 expression " + hostname);
			}
			
			this.hostname = hostname.substring(1, hostname.length() -1);
			
			// validate IPv6 address
			isIPv6LiteralAddress = IPAddressFormat.isIPv6LiteralAddress(this.hostname);
			if(!isIPv6LiteralAddress) {
				throw new IllegalArgumentException("Invalid ipv6 expression " + hostname);
			} 
		} else {
			this.hostname = hostname;
			
			isIPv6LiteralAddress = IPAddressFormat.isIPv6LiteralAddress(this.hostname);
		}
		
		this.port = port;
	}
	
	public String getHostname() {
		return hostname;
	}
	
	public String getQualifiedHostName() {
		if(isIPv6LiteralAddress) {
			return "[" + hostname + "]";
		} else {
			return hostname;
		}
	}
	
	public int getPort() {
		return port;
	}
	
	public String composeServerAddress() {
		// The volatile field is read once into a local. Racing threads may each build the string,
		// but they build the same value, and the returned value is always the one that was checked
		// or built.
		String composedHostInfo = this.composedHostInfo;
		if(composedHostInfo == null) {
			StringBuilder sb = new StringBuilder();
			if(isIPv6LiteralAddress) {
				sb.append("[").append(hostname).append("]");
			} else {
				sb.append(hostname);
			}
			
			// Host "::1" with port 8080 gives "[::1]:8080"; with port 0 it gives "[::1]".
			if(port != 0) {
				sb.append(":").append(port);
			}
			
			composedHostInfo = sb.toString();
			
			this.composedHostInfo = composedHostInfo;
		}
		
		return composedHostInfo;
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Zero marks "not computed". Built from the port alone: equal objects always share the
		// port, while a name lookup may fail for one of them and succeed for the other.
		if(result == 0) {
			result = 17;
			final int prime = 31;
			result = prime * result + port;
			hashCode = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		HostInfo other = (HostInfo) obj;
		if (port != other.port) {
			return false;
		}
		
		String thisHost = this.hostname;
		String otherHost = other.hostname;
		
		// Different spellings, such as a name and its IPv4 text, are resolved through
		// NetworkConstants.getByName and compared as addresses. Any failure counts as unequal, and
		// this lookup runs on every call where the names differ.
		if(thisHost.equals(otherHost)) {
			return true;
		} else {
			try {
				InetAddress thisInetAddress = NetworkConstants.getByName(thisHost);
				InetAddress otherInetAddres = NetworkConstants.getByName(otherHost);
				
				return thisInetAddress.equals(otherInetAddres);
			} catch (Throwable t) {
				return false;
			}
		}
	}

	@Override
	public String toString() {
		return composeServerAddress();
	}
	
	//--- Static Methods
	public static String composeServerAddress(String hostname, int port) {
		return new HostInfo(hostname, port).composeServerAddress();
	}
	
	/**
	 * Given address[:port], validate address, and use the default port(JeusBasePort) if there is no port number
	 * 
	 * @param hostAndPort hostname[:port], ipv4[:port], ipv6 or [ipv6][:port]
	 * @return [ipv6]:port in case of ipv6, host:port in other cases
	 */
	public static String fromServerAddress(String hostAndPort) {
		HostInfo hostInfo = fromServerAddressToHostInfo(hostAndPort);
		return hostInfo.composeServerAddress();
	}
	
	public static String fromServerAddress(String hostAndPort, int defaultPort) {
		HostInfo hostInfo = fromServerAddressToHostInfo(hostAndPort, defaultPort);
		return hostInfo.composeServerAddress();
	}

	public static HostInfo fromServerAddressToHostInfo(String hostAndPort, int defaultPort) {
		String host;
		int port;
		
		// Trace of "[::1]:9000": the ']' is at index 4, the host is "::1", a colon follows the
		// bracket, and the port is 9000.
		if(hostAndPort.startsWith("[")) {
			// expression possible cases are only [ipv6] or [ipv6]:port
			if(!hostAndPort.contains("]")) {
				throw new IllegalArgumentException("Invalid ipv6 expression");
			}
			
			int index = hostAndPort.lastIndexOf("]");
			if(!IPAddressFormat.isIPv6LiteralAddress(hostAndPort.substring(1, index))) {
				throw new IllegalArgumentException("Invalid ipv6 expression");
			}
			
			host = hostAndPort.substring(1, index);
			
			// The search starts after ']' so that colons inside the address are not taken as a
			// port separator.
			if(hostAndPort.indexOf(":", index + 1) >= 0) {
				port = Integer.parseInt(hostAndPort.substring(hostAndPort.lastIndexOf(":") + 1));
			} else {
				port = defaultPort;
			}
		} else if (IPAddressFormat.isIPv6LiteralAddress(hostAndPort)) {
			host = hostAndPort;
			port = defaultPort;
		} else if (IPAddressFormat.isIPv4LiteralAddress(hostAndPort)) {
			host = hostAndPort;
			port = defaultPort;
		} else {
			// "host:80" splits into "host" and 80. An index of 0 means a leading colon, so the
			// whole text becomes the host. A non-numeric port throws NumberFormatException.
			int index = hostAndPort.lastIndexOf(":");
			
			if(index > 0) {
				host = hostAndPort.substring(0, index);
				// Text like "a:b:80" would leave host "a:b"; any remaining colon is refused, so
				// IPv6 with a port must use brackets.
				if(IPAddressFormat.isIPv6LiteralAddress(host)  || host.contains(":")) {
					throw new IllegalArgumentException("Invalid ipv6 expression " + hostAndPort);
				}
				
				port = Integer.parseInt(hostAndPort.substring(index + 1));
			} else {
				host = hostAndPort;
				port = defaultPort;
			}
		}
		
		// The constructor checks again, so for example "host:-1" parses to -1 and is then rejected
		// as an invalid port.
		return new HostInfo(host, port);
	}
	
	public static HostInfo fromServerAddressToHostInfo(String hostAndPort) {
		// The default port comes from EnvironmentCall and is 9736 unless a replacing instance
		// overrides it.
		return fromServerAddressToHostInfo(hostAndPort, EnvironmentCall.getJeusBasePort());
	}
}
