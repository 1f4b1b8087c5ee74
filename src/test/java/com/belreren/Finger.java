package com.belreren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

/** A finger on the phone's screen, as the screen tests touch the app. */
public final class Finger {

	private Finger() {
	}

	/**
	 * A finger down and up at the centre of the view's part on the screen, once the next frame is
	 * laid out, sent to the activity as the screen sends it.
	 */
	public static void tap(Activity activity, View view) {
		// Idles 100 ms of looper time so the view is laid out and has its place on the screen
		// before that place is read.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); // the next frame's layout
		Rect shown = new Rect();
		view.getGlobalVisibleRect(shown);
		// The centre of the visible part only, so a view partly off screen is touched where it can
		// be seen.
		float x = shown.exactCenterX(), y = shown.exactCenterY();
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 10 ms after the down at the same spot. That is a tap, far under the
		// long-press timeout.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		// A view runs its click from a posted runnable, so the looper is idled for the click to
		// happen before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
