package com.belreren;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's loads (its AsyncTasks) as the screen tests see them: counted from their start, so that a
 * test can wait at its end for the ones it started, and none of them runs on in the next test.
 */
public final class Loads {

	/**
	 * Replaced on each count(), so await() watches only the current test's counter.
	 */
	private static AtomicInteger running = new AtomicInteger();

	private Loads() {
	}

	/** From now to the test's end, counts each AsyncTask the app starts; they run on the framework's pool as before. */
	public static void count() {
		// Each task captures this counter, so it lowers the counter it raised even after a later
		// test replaces the field.
		final AtomicInteger counter = running = new AtomicInteger();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(final Runnable task) {
				// Raised before the task reaches the pool, so await() never sees zero between the
				// hand-off and the task's start.
				counter.incrementAndGet();
				AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						try {
							task.run();
						} finally {
							// Lowered even when the task throws. Otherwise await() would wait out
							// its 15 s.
							counter.decrementAndGet();
						}
					}
				});
			}
		});
	}

	/** The test's end: closes these screens, and empties the list, then waits for the loads, so none runs on in the next test. */
	public static void closeAll(List<? extends ActivityController<?>> screens) throws InterruptedException {
		// The loop runs over a copy, so the caller's list (Screens passes its own) can be emptied
		// first.
		List<ActivityController<?>> closing = new ArrayList<ActivityController<?>>(screens);
		screens.clear();
		for (ActivityController<?> screen : closing) screen.pause().stop().destroy();
		await();
	}

	/** Runs the main looper until no counted load runs and what they sent back has run, for at most 15 s. */
	public static void await() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// Both conditions are needed. A finished load may still have its result posted to the main
		// looper, and running that result may start further loads.
		while (running.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the loads");
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
