/*
 * Resolves a host name to an InetAddress through the standard library lookup.
 */
package jeus.util.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkConstants {
	public static InetAddress getByName(String host) throws UnknownHostException {
		return InetAddress.getByName(host);
	}
}
