/*
 * Runs a LibTPTimer with a 3000 ms initial delay and a 1000 ms period on Robolectric's paused main
 * looper. The test advances virtual time in small steps to pin each firing to the millisecond,
 * then checks that stop ends the firings and that every action ran on the main looper.
 */
package com.belreren.libtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The splash's timer: the first action after the initial delay, then one per delay, on the main
 * thread, none after stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibTPTimerTest {

	private int actions;
	/**
	 * Starts true and is ANDed on each action, so a single call off the main thread leaves it
	 * false.
	 */
	private boolean onMainThread = true;

	@Test
	public void firesAfterTheInitialDelayThenEveryDelayUntilStopped() {
		LibTPTimer timer = new LibTPTimer(1000, new LibTPIActionListener() {
			@Override
			public void onAction() {
				actions++;
				onMainThread &= Looper.myLooper() == Looper.getMainLooper();
			}
		});
		timer.setInitialDelay(3000);
		timer.start();
		assertTrue(timer.isRunning());

		// 2999 ms then 1 ms pins the first action at exactly 3000; 999 then 1 pins the second at
		// 4000; the next 2000 ms bring 5000 and 6000, giving 4.
		idleFor(2999);
		assertEquals(0, actions);
		idleFor(1);
		assertEquals(1, actions);
		idleFor(999);
		assertEquals(1, actions);
		idleFor(1);
		assertEquals(2, actions);
		idleFor(2000);
		assertEquals(4, actions);

		timer.stop();
		assertFalse(timer.isRunning());
		// Five periods pass after stop, and the count staying at 4 shows that no firing is still
		// queued.
		idleFor(5000);
		assertEquals(4, actions);
		assertTrue(onMainThread);
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
