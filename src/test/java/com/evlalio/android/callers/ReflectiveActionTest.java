package com.evlalio.android.callers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.evlalio.android.ReflectiveAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
// In a package of its own, like the app's callers: a private class is package-private in the
// class file, so only from another package does calling its public methods need setAccessible.
public class ReflectiveActionTest {

	private static final class Target {
		final List<String> calls = new ArrayList<String>();

		public void evClose() {
			calls.add("close");
		}

		public void evClick(int position) {
			calls.add("click " + position);
		}
	}

	@Test
	public void callsPublicMethodOfPrivateClassWithAndWithoutArgument() {
		Target handler = new Target();
		View button = new View(RuntimeEnvironment.getApplication());
		button.setOnClickListener(new ReflectiveAction(handler, "evClick", 3, int.class));

		new ReflectiveAction(handler, "evClose").run();
		button.performClick();

		assertEquals("[close, click 3]", handler.calls.toString());
	}
}
