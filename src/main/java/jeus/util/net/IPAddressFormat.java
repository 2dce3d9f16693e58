package jeus.util.net;

/**
 * Syntax checks of IP address literals; no name is looked up.
 */
public class IPAddressFormat {
	/**
	 * Four dot-separated decimal numbers of 0 to 255, e.g. "10.0.0.1".
	 */
	public static boolean isIPv4LiteralAddress(String src) {
		if (src == null) {
			return false;
		}
		String[] parts = src.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Eight groups of one to four hex digits, or fewer around one "::"; the last two groups may
	 * be an IPv4 literal, e.g. "::ffff:10.0.0.1". No brackets.
	 */
	public static boolean isIPv6LiteralAddress(String src) {
		if (src == null || src.indexOf(':') < 0) {
			return false;
		}
		if ((src.startsWith(":") && !src.startsWith("::")) || (src.endsWith(":") && !src.endsWith("::"))) {
			return false;
		}
		int gap = src.indexOf("::");
		if (gap >= 0 && src.indexOf("::", gap + 1) >= 0) {
			return false;
		}
		String[] sides = gap < 0 ? new String[] { src } : new String[] { src.substring(0, gap), src.substring(gap + 2) };
		int groups = 0;
		for (int s = 0; s < sides.length; s++) {
			if (sides[s].isEmpty()) {
				continue;
			}
			String[] parts = sides[s].split(":", -1);
			for (int i = 0; i < parts.length; i++) {
				boolean last = s == sides.length - 1 && i == parts.length - 1;
				if (last && isIPv4LiteralAddress(parts[i])) {
					groups += 2;
				} else if (parts[i].matches("[0-9a-fA-F]{1,4}")) {
					groups++;
				} else {
					return false;
				}
			}
		}
		return gap < 0 ? groups == 8 : groups <= 7;
	}
}
