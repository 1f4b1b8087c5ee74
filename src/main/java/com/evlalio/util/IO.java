package com.evlalio.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;

/**
 * Stream helpers: quiet closing and human-readable byte counts.
 */
public final class IO {

	private static final String UNITS = "KMGTPE";

	private IO() {
	}

	/**
	 * Closes c, ignoring null and any IOException; for finally blocks.
	 */
	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Formats a byte count with a binary unit, e.g. 512 gives "512 B" and 3145728 gives "3.0 MB".
	 */
	public static String formatByteUnit(long bytes) {
		if (bytes < 1024 && bytes > -1024) return bytes + " B";
		double value = bytes;
		int unit = -1;
		// Stops at E, the last unit. E.g. 1536 gives "1.5 KB", and 1048575 stays in K, printing as
		// "1024.0 KB".
		while ((value >= 1024 || value <= -1024) && unit < UNITS.length() - 1) {
			value /= 1024;
			unit++;
		}
		// Locale.US keeps the decimal point a dot in any default locale.
		return String.format(Locale.US, "%.1f %cB", value, UNITS.charAt(unit));
	}
}
