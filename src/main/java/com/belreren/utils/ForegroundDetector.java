package com.belreren.utils;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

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
	private final Map<Listener, ApplicationStateObserver.Listener> registered = new HashMap<Listener, ApplicationStateObserver.Listener>();

	private ForegroundDetector(ApplicationStateObserver observer) {
		this.observer = observer;
	}

	public static ForegroundDetector init(Application application) {
		if (instance == null) instance = new ForegroundDetector(ApplicationStateObserver.init(application));
		return instance;
	}

	/** The detector, set up on the application of the given context if init has not run yet. */
	public static ForegroundDetector get(Context context) {
		if (instance == null) init((Application) context.getApplicationContext());
		return instance;
	}

	public boolean isForeground() {
		return observer.isForeground();
	}

	public void addListener(final Listener listener) {
		ApplicationStateObserver.Listener forwarder = new ApplicationStateObserver.Listener() {
			@Override
			public void onApplicationEnteredForeground(Application application) {
				listener.onBecameForeground();
			}

			@Override
			public void onApplicationEnteredBackground(Application application) {
				listener.onBecameBackground();
			}
		};
		registered.put(listener, forwarder);
		observer.addListener(forwarder);
	}

	public void removeListener(Listener listener) {
		ApplicationStateObserver.Listener forwarder = registered.remove(listener);
		if (forwarder != null) observer.removeListener(forwarder);
	}
}
