package com.evlalio.util;

import java.util.Collection;

/**
 * Null-safe helpers for strings, collections and number parsing. Not final: apps extend it to add
 * their own static helpers beside these.
 */
public class Utils {

	/**
	 * Protected so apps can subclass; only subclasses and this package can call it.
	 */
	protected Utils() {
	}

	/**
	 * @return true for null or a zero-length sequence.
	 */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * @return true for null or a collection with no elements.
	 */
	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static String blankIfNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * @return def when s is null or empty, else s.
	 */
	public static String defaultIfEmpty(String s, String def) {
		return isEmpty(s) ? def : s;
	}

	public static <T> T defaultIfNull(T value, T def) {
		return value == null ? def : value;
	}

	/**
	 * @return true when both are null or a.equals(b).
	 */
	public static boolean equals(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}

	/**
	 * Parses a decimal int, ignoring surrounding blanks.
	 * 
	 * @return the value, or def for null or text that is not a number.
	 */
	public static int parseInt(String s, int def) {
		if (s == null) return def;
		try {
			// Trimmed first, so " 42 " gives 42. Out-of-range text such as "3000000000" also gives
			// def.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Parses a decimal long, ignoring surrounding blanks.
	 * 
	 * @return the value, or def for null or text that is not a number.
	 */
	public static long parseLong(String s, long def) {
		if (s == null) return def;
		try {
			// Same rules as parseInt, over the long range.
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Upper-cases the first letter of each blank-separated word and leaves the other letters as
	 * they are, so "samsung SM-G900F" becomes "Samsung SM-G900F".
	 * 
	 * @return the title-cased text, or null for null.
	 */
	public static String toTitleCase(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		boolean start = true;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Only whitespace starts a word, so "a-b" becomes "A-b". Each blank in a run of
			// several resets start.
			if (Character.isWhitespace(c)) {
				start = true;
			} else if (start) {
				c = Character.toTitleCase(c);
				start = false;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
