package jeus.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
	/**
	 * The trimmed, non-empty items of a comma list; whenEmpty when there are none or the text is null.
	 */
	public static String[] makeArrayFromCommaString(String text, String[] whenEmpty) {
		List<String> items = new ArrayList<String>();
		if (text != null) {
			for (String item : text.split(",")) {
				if (!item.trim().isEmpty()) {
					items.add(item.trim());
				}
			}
		}
		return items.isEmpty() ? whenEmpty : items.toArray(new String[0]);
	}

	public static boolean isStartWith(String text, String[] prefixes) {
		for (String prefix : prefixes) {
			if (text.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
