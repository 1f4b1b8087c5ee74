/*
 * Pins the null, empty and default rules of the Utils string, collection, number and equality
 * helpers, run under Robolectric with a plain Application.
 */
package com.evlalio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

	@Test
	public void nullAndDefaultRules() {
		assertTrue(Utils.isEmpty((String) null));
		assertTrue(Utils.isEmpty(""));
		// A single space is not empty, so isEmpty does no trimming; only null and zero-length
		// strings count as empty.
		assertFalse(Utils.isEmpty(" "));
		assertTrue(Utils.isEmpty((Collection<?>) null));
		assertTrue(Utils.isEmpty(Collections.emptyList()));

		assertEquals("", Utils.blankIfNull(null));
		assertEquals("us", Utils.defaultIfEmpty("", "us"));
		assertEquals("es", Utils.defaultIfEmpty("es", "us"));
		assertEquals("en", Utils.defaultIfNull(null, "en"));

		assertEquals(404, Utils.parseInt("abc", 404));
		assertEquals(404, Utils.parseInt(null, 404));
		// Surrounding whitespace is trimmed before parsing, while unparsable text and null both
		// yield the given default.
		assertEquals(12, Utils.parseInt(" 12 ", 0));
		assertEquals(0L, Utils.parseLong("", 0));
		assertEquals(3600L, Utils.parseLong("3600", 0));

		assertTrue(Utils.equals(null, null));
		assertFalse(Utils.equals(Locale.US, null));
		// Equality goes by value: a Locale built from "en" and "US" equals Locale.US.
		assertTrue(Utils.equals(new Locale("en", "US"), Locale.US));

		assertEquals("Samsung SM-G900F", Utils.toTitleCase("samsung SM-G900F"));
	}
}
