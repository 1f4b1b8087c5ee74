/*
 * Checks that a TypedEventDispatcher subclass delivers an event to listeners registered for that
 * event and to those registered for all events, and that removal and clear take listeners out. The
 * nested Model walks the dispatcher's flat key/listener array backwards, and the expected delivery
 * order in the assertions follows from that walk.
 */
package com.evlalio.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TypedEventDispatcherTest {

	enum Event { A, B }

	interface Listener {
		void onEvent(Event e);
	}

	/** Dispatches the way the app's models do: backwards over the (key, listener) pairs. */
	static class Model extends TypedEventDispatcher<Listener, Event> {
		Model() {
			super(Listener.class);
		}

		void fire(Event event) {
			// Keys sit at even indexes and listeners at the odd index after them. Starting at
			// length - 2 visits the last added pair first, which is why "allA" comes before "aA"
			// below. A null key matches every event.
			Object[] pairs = listeners.getListenerList();
			for (int i = pairs.length - 2; i >= 0; i -= 2)
				if (pairs[i] == event || pairs[i] == null)
					((Listener) pairs[i + 1]).onEvent(event);
		}
	}

	private final List<String> seen = new ArrayList<String>();

	private Listener named(final String name) {
		return e -> seen.add(name + e);
	}

	@Test
	public void deliversToListenersOfTheEventOrOfAllAndHonoursRemoval() {
		Model model = new Model();
		Listener a = named("a"), b = named("b"), all = named("all");
		model.addListener(a, Event.A);
		model.addListener(b, new Event[] { Event.B });
		model.addListener(all);

		model.fire(Event.A);
		assertEquals(Arrays.asList("allA", "aA"), seen);

		seen.clear();
		model.removeListener(a, Event.A);
		model.removeListener(all);
		model.fire(Event.A);
		model.fire(Event.B);
		assertEquals(Collections.singletonList("bB"), seen);

		model.clear();
		assertEquals(0, model.listeners.getListenerList().length);
	}
}
