package com.belreren.utils;

import android.app.Application;
import android.content.Context;

import com.elrito.android.utils.ApplicationStateObserver;

/**
 * Tells when the app goes to the background and comes back, through the bundled
 * {@link ApplicationStateObserver}, which watches the activities' resumes and pauses.
 */
public class ForegroundDetector {

	public interface Listener {
		void onBecameForeground();

		void onBecameBackground();
	}

	private static ForegroundDetector instance;

	private final ApplicationStateObserver observer;

	private ForegroundDetector(ApplicationStateObserver observer) {
		this.observer = observer;
	}

	public static ForegroundDetector init(Application application) {
		// Only the first call builds the detector; later calls return it and ignore their
		// argument.
		if (instance == null) instance = new ForegroundDetector(ApplicationStateObserver.init(application));
		return instance;
	}

	/** The detector, set up on the application of the given context if init has not run yet. */
	public static ForegroundDetector get(Context context) {
		// The cast holds because an app's application context is its Application object.
		if (instance == null) init((Application) context.getApplicationContext());
		return instance;
	}

	public boolean isForeground() {
		return observer.isForeground();
	}

	public void addListener(final Listener listener) {
		// Each call registers a new wrapper, so the observer cannot tell two adds of one listener
		// apart; both will fire.
		observer.addListener(new ApplicationStateObserver.Listener() {
			@Override
			public void onApplicationEnteredForeground(Application application) {
				listener.onBecameForeground();
			}

			@Override
			public void onApplicationEnteredBackground(Application application) {
				listener.onBecameBackground();
			}
		});
	}
}
