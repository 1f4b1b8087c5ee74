package com.belreren.libtp;

import android.os.Handler;
import android.os.Looper;

/**
 * A repeating timer in the shape of javax.swing.Timer: once started it fires after the initial
 * delay, then every delay, until stopped. The listener's onAction() runs on the main thread.
 */
public class LibTPTimer {
	/**
	 * Ticks run on the main thread whatever thread calls start.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LibTPIActionListener listener;
	private final int delay;
	private int initialDelay;
	private boolean running = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// A tick that runs after stop() does nothing.
			if (!running) return;
			// The next tick is scheduled before the listener runs, so a listener that stops the
			// timer also cancels it.
			handler.postDelayed(this, delay);
			// Because the next tick is posted before this call, the period runs from tick to tick:
			// with delay 1000, a listener taking 200 ms still fires about every 1000 ms.
			listener.onAction();
		}
	};

	/**
	 * @param delay    milliseconds between two actions, and before the first one unless
	 *                 setInitialDelay changes it
	 * @param listener told of each action
	 */
	public LibTPTimer(int delay, LibTPIActionListener listener) {
		this.delay = delay;
		this.initialDelay = delay;
		this.listener = listener;
	}

	/**
	 * Milliseconds from start() to the first action.
	 */
	public void setInitialDelay(int initialDelay) {
		// Takes effect at the next start().
		this.initialDelay = initialDelay;
	}

	/**
	 * Starts the timer; a timer already running is left as it is.
	 */
	public void start() {
		if (running) return;
		running = true;
		handler.postDelayed(tick, initialDelay);
	}

	/**
	 * Stops the timer; no action follows until it is started again.
	 */
	public void stop() {
		running = false;
		// Dropping the pending tick keeps a quick stop and start from leaving two ticks queued.
		handler.removeCallbacks(tick);
	}

	public boolean isRunning() {
		return running;
	}
}
