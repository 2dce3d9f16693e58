package jeus.util;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * A tokenizer in which a double-quoted run is part of one token, its delimiters kept. With
 * returnQuotes false the quote marks are dropped: a "b c" d gives a, b c and d.
 */
public class QuotedStringTokenizer extends StringTokenizer {
	private final List<String> tokens = new ArrayList<String>();
	private int next;

	public QuotedStringTokenizer(String str, String delims, boolean returnDelims, boolean returnQuotes) {
		super(str, delims, returnDelims);
		StringBuilder token = null;
		boolean quoted = false;
		for (char c : str.toCharArray()) {
			if (!quoted && delims.indexOf(c) >= 0) {
				if (token != null) {
					tokens.add(token.toString());
					token = null;
				}
				if (returnDelims) {
					tokens.add(String.valueOf(c));
				}
				continue;
			}
			if (token == null) {
				token = new StringBuilder();
			}
			if (c == '"') {
				quoted = !quoted;
				if (!returnQuotes) {
					continue;
				}
			}
			token.append(c);
		}
		if (token != null) {
			tokens.add(token.toString());
		}
	}

	@Override
	public boolean hasMoreTokens() {
		return next < tokens.size();
	}

	@Override
	public String nextToken() {
		if (!hasMoreTokens()) {
			throw new NoSuchElementException();
		}
		return tokens.get(next++);
	}
}
