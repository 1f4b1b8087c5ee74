/*
 * Shows a splash screen in one of two modes, chosen by a boolean intent extra. In sponsorship mode
 * it loads a single publisher banner, and on each resume it posts a delayed launch of MainActivity
 * timed by the ad unit's timeout. Otherwise it marks the shared CnetModel as initializing,
 * subscribes to eight model events and starts one loading task per event. It tracks the in-flight
 * task, a done flag and a retry count for each event in three maps that share the same keys. Each
 * model callback updates those maps and rechecks completion; a timer firing, or a failure with no
 * retries left, also ends the screen. finish() removes the model listener, stops the timer and
 * unregisters the connectivity receiver.
 */
package com.belreren.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belreren.EditionManager;
import com.belreren.Preferences;
import com.belreren.Toolkit;
import com.belreren.libtp.LibTPAuditConnectivityReceiverManager;
import com.belreren.libtp.LibTPIActionListener;
import com.belreren.libtp.LibTPTimer;
import com.belreren.model.CnetModel;
import com.belreren.model.CnetModel.Event;
import com.belreren.model.remote.Config;
import com.comscore.instrumentation.InstrumentedFragmentActivity;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.evlalio.android.Resource;
import com.evlalio.util.Cancellable;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.BuildConfig;
import com.obrirel.apps.cnet.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

public class SplashActivity extends InstrumentedFragmentActivity implements CnetModel.ModelListener, LibTPIActionListener {
	/**
	 * Intent extra key. When it is true, the splash shows only the sponsorship ad and skips all
	 * model loading, so the three maps, prefs, timer and connectivity manager stay null.
	 */
	public static final String SPONSORSHIP_MODE = "SplashActivity_SPONSORSHIP_MODE"; 

	private LinearLayout sponsorshipBannerContainer;
	private PublisherAdView adView;
	/**
	 * Chosen in onCreate; onResume reads its timeout in sponsorship mode.
	 */
	private Config.Ads.AdUnit adUnit;
	
	LibTPAuditConnectivityReceiverManager connectivityReceiverManager;
	private LibTPTimer timer;

	/**
	 * Created only in sponsorship mode. onPause clears all its pending callbacks, so a paused
	 * splash does not launch MainActivity.
	 */
	private Handler handler;

	private final String TAG = "CNET" + SplashActivity.class.getSimpleName();

	/**
	 * model
	 */
	private CnetModel model;
	private Preferences prefs;
	/**
	 * Holds the current task for each event; null means no task was kept, or the task has already
	 * reported success.
	 */
	private HashMap<Event, Cancellable> modelLoadTasks;
	/**
	 * Holds the completion flag for each event, read by checkModelLoadingTasksCompleted. LOGIN can
	 * be set true without any task running.
	 */
	private HashMap<Event, Boolean> modelLoadDoneTasks;
	/**
	 * Holds the retries left for each event. Each event starts at 2, so a task gets at most three
	 * attempts.
	 */
	private HashMap<Event, Integer> modelLoadFailureRetries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		Fabric.with(this, new Crashlytics());

		setContentView(R.layout.splash);

		this.model = CnetModel.getInstance();
		sponsorshipBannerContainer = (LinearLayout) findViewById(R.id.sponsorshipBannerContainer);

		Intent intent = getIntent();
		boolean isSponsorship = intent.getBooleanExtra(SPONSORSHIP_MODE, false);
		
		if (isSponsorship) {
			// Distribution builds prefer the ad unit from the remote config when the model already
			// has one. Other builds always use the built-in default unit.
			if (BuildConfig.DISTRIBUTION) {
				Config config = this.model.getConfig();
				if (config != null) {
					adUnit = config.getAds().getLoadingScreen();
				}
				else {
					adUnit = BuildConfig.SPONSORSHIP_LOADING_SCREEN_DEFAULT_AD_UNIT;
				}
			}
			else {
				adUnit = BuildConfig.SPONSORSHIP_LOADING_SCREEN_DEFAULT_AD_UNIT;
			}
			
			adView = new PublisherAdView(this);
			adView.setAdUnitId(adUnit.getAdUnitId());
			// The banner size is fixed to the ad unit's own width and height.
			adView.setAdSizes(new AdSize(adUnit.getSize().getWidth(), adUnit.getSize().getHeight()));
			sponsorshipBannerContainer.setVisibility(View.VISIBLE);
			sponsorshipBannerContainer.addView(adView);
	
			// Load the adView with an ad request.
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		else {
			prefs = Toolkit.getAppSettings();

			model.setInitializing(true);

			ImageView logo = (ImageView) findViewById(R.id.logo);

			logo.setImageDrawable(EditionManager.getInstance().getLogo());

			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Each side gets one fifth of the screen width, which leaves the logo the middle three
			// fifths. On a 1080-pixel-wide screen, pad is 216 and 648 pixels remain.
			int pad = dm.widthPixels / 5;
			logo.setPadding(pad, 0, pad, 0);

			final ProgressBar spinner = (ProgressBar) findViewById(R.id.progressBar);

			connectivityReceiverManager = new LibTPAuditConnectivityReceiverManager();
			// Unregistered in finish(), and only if it is still registered.
			connectivityReceiverManager.registerConnectivityReceiver(this);

			// The timer calls back into onAction through LibTPIActionListener. Its constructor
			// value and its initial delay both come from integer resources.
			timer = new LibTPTimer(Resource.getInteger(R.integer.splash_toast), this);
			timer.setInitialDelay(Resource.getInteger(R.integer.splash_initial_toast));
			timer.start();

			spinner.setVisibility(View.VISIBLE);

			// start all model loading tasks
			modelLoadTasks = new HashMap<Event, Cancellable>() {
				{
					put(Event.LOGIN, null);
					put(Event.NAVIGATION_CHANGED, null);
					put(Event.HEADER_TILES_CHANGED, null);
					put(Event.CURRENT_NEWS_ITEMS_CHANGED, null);
					put(Event.TRACKING_MAP, null);
					put(Event.HTML_TEMPLATES_LOAD, null);
					put(Event.PRODUCT_CATEGORIES_CHANGED, null);
					put(Event.CONFIG, null);
				}
			};

			// bookkeeping to ensure all model loading tasks complete. set all flags to false
			modelLoadDoneTasks = new HashMap<Event, Boolean>() {
				{
					put(Event.LOGIN, false);
					put(Event.NAVIGATION_CHANGED, false);
					put(Event.HEADER_TILES_CHANGED, false);
					put(Event.CURRENT_NEWS_ITEMS_CHANGED, false);
					put(Event.TRACKING_MAP, false);
					put(Event.HTML_TEMPLATES_LOAD, false);
					put(Event.PRODUCT_CATEGORIES_CHANGED, false);
					put(Event.CONFIG, false);
				}
			};

			// set all task failure retry values
			modelLoadFailureRetries = new HashMap<CnetModel.Event, Integer>() {
				{
					put(Event.LOGIN, 2);
					put(Event.NAVIGATION_CHANGED, 2);
					put(Event.HEADER_TILES_CHANGED, 2);
					put(Event.CURRENT_NEWS_ITEMS_CHANGED, 2);
					put(Event.TRACKING_MAP, 2);
					put(Event.HTML_TEMPLATES_LOAD, 2);
					put(Event.PRODUCT_CATEGORIES_CHANGED, 2);
					put(Event.CONFIG, 2);
				}
			};

			// Must run after the three maps are filled, since startModelLoadingTask reads and
			// writes them.
			startAllModelLoadingTasks();
		}
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();

		// Starts the timer again if it is not running. The timer is null in sponsorship mode and
		// after cancelTimer.
		if (timer != null && !timer.isRunning()) {
			timer.start();
		}

		Intent intent = getIntent();
		boolean isSponsorship = intent.getBooleanExtra(SPONSORSHIP_MODE, false);
		
		if (isSponsorship) {
			long delay = adUnit.getTimeout();
			// Outside distribution builds the delay comes from the default ad unit, which matches
			// the unit onCreate chose for those builds.
			if (!BuildConfig.DISTRIBUTION) {
				delay = BuildConfig.SPONSORSHIP_LOADING_SCREEN_DEFAULT_AD_UNIT.getTimeout();
			}	
			
			// A new delayed launch is posted on every resume in sponsorship mode. A pending launch
			// is dropped on pause, and the splash closes once the launch runs.
			handler = new Handler();
		    handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		            	startActivity(new Intent(getApplicationContext(), MainActivity.class));
		            	finish();
		            }
		        }, delay);
		}
		
		if (adView != null) {
			adView.resume();
		}
	}
	
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

	@Override
	public void finish() {
		Log.d(TAG, "finish");
		super.finish();
		// Uses no enter animation and a fade_out exit for this transition.
		overridePendingTransition(0, R.anim.fade_out);

		// This event list matches the one passed to addListener in startAllModelLoadingTasks.
		model.removeListener(this, new Event[] { Event.LOGIN, Event.NAVIGATION_CHANGED, Event.HEADER_TILES_CHANGED, Event.CURRENT_NEWS_ITEMS_CHANGED, Event.TRACKING_MAP, Event.HTML_TEMPLATES_LOAD, Event.PRODUCT_CATEGORIES_CHANGED, Event.CONFIG });
		// cancelTimer checks for null, so the second call reached through transitionToMainScreen
		// does nothing.
		cancelTimer();

		if (connectivityReceiverManager != null && connectivityReceiverManager.checkConnectivityReceiverRegistered()) {
			connectivityReceiverManager.unregisterConnectivityReceiver();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Reapplies the splash background after a configuration change.
		getWindow().setBackgroundDrawableResource(R.drawable.splash_bg);
	}

	@Override
	public void onModelChanged(CnetModel model, Event type, Object data) {
		Log.d(TAG, "onModelChanged: " + type);
		// Marks the event done and forgets its task before rechecking. The check can transition as
		// soon as the required subset is in.
		modelLoadDoneTasks.put(type, true);
		modelLoadTasks.put(type, null);
		checkModelLoadingTasksCompleted();
	}

	@Override
	public void onModelFailure(CnetModel model, Event type, Throwable error) {
		Log.d(TAG, "onModelFailure: " + type);

		// Each failure uses up one retry and restarts the task. From 2 it goes to 1 and restarts,
		// then to 0 and restarts; at 0 the next failure shows the toast and finishes. That finish
		// does not start MainActivity.
		Integer retriesLeft = modelLoadFailureRetries.get(type);
		if (retriesLeft > 0) {
			modelLoadFailureRetries.put(type, --retriesLeft);
			restartModelLoadingTask(type); // restart this failed task
		}
		else {
			Toast.makeText(this, R.string.err_net_slow, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onAction() { // app timed out
		Toast.makeText(this, R.string.err_net_slow, Toast.LENGTH_SHORT).show();
		// Unlike a failure with no retries left, a timer firing still opens MainActivity, with
		// whatever the model has loaded so far.
		transitionToMainScreen();
	}

	private void cancelTimer() {
		Log.d(TAG, "cancelling timer");
		if (timer != null) {
			timer.stop();
			timer = null;
		}
	}

	private void transitionToMainScreen() {
		startActivity(new Intent(this, MainActivity.class));
		cancelTimer();
		finish();
	}

	private void startAllModelLoadingTasks() {
		Log.d(TAG, "startAllModelLoadingTasks");

		// setup listening on multiple model updates
		model.addListener(this, new Event[] { Event.LOGIN, Event.NAVIGATION_CHANGED, Event.HEADER_TILES_CHANGED, Event.CURRENT_NEWS_ITEMS_CHANGED, Event.TRACKING_MAP, Event.HTML_TEMPLATES_LOAD, Event.PRODUCT_CATEGORIES_CHANGED, Event.CONFIG });

		// start loading the model
		startModelLoadingTask(Event.LOGIN);
		startModelLoadingTask(Event.NAVIGATION_CHANGED);
		startModelLoadingTask(Event.HEADER_TILES_CHANGED);
		startModelLoadingTask(Event.CURRENT_NEWS_ITEMS_CHANGED);
		startModelLoadingTask(Event.TRACKING_MAP);
		startModelLoadingTask(Event.HTML_TEMPLATES_LOAD);
		startModelLoadingTask(Event.PRODUCT_CATEGORIES_CHANGED);
		startModelLoadingTask(Event.CONFIG);
	}

	private void startModelLoadingTask(Event type) {
		Log.d(TAG, "startModelLoadingTask: " + type);
		Cancellable task = null;
		switch (type) {
		case LOGIN:
			// LOGIN runs only when it is not already done, auto-login is on and a session token is
			// stored. Otherwise it is marked done at once and keeps no task, so it never holds up
			// completion. No completion check runs until another event arrives.
			if (!modelLoadDoneTasks.get(type) && prefs.isAutoLogin() && !Utils.isEmpty(prefs.getSessToken())) {
				task = model.login();
			}
			else {
				modelLoadDoneTasks.put(type, true);
			}
			break;
		case NAVIGATION_CHANGED:
			task = model.loadNavigation();
			break;
		case HEADER_TILES_CHANGED:
			task = model.loadHeaderItems();
			break;
		case CURRENT_NEWS_ITEMS_CHANGED:
			task = model.loadCurrentNews();
			break;
		case TRACKING_MAP:
			task = model.loadTrackingMap();
			break;
		case HTML_TEMPLATES_LOAD:
			task = model.loadHtmlTemplates();
			break;
		case PRODUCT_CATEGORIES_CHANGED:
			task = model.loadProductCategories();
			break;
		case CONFIG:
			task = model.loadConfig(this.getPackageName());
			break;
		}
		// Stores null when LOGIN was skipped.
		modelLoadTasks.put(type, task);
	}

	private void cancelModelLoadingTask(Event type) {
		Log.d(TAG, "cancelModelLoadingTask: " + type);
		Cancellable task = modelLoadTasks.get(type);

		if (task != null) {
			// Cancels the current task before a restart, so the old and new requests for one event
			// do not both run.
			task.cancel();
		}

		modelLoadTasks.put(type, null);
	}

	private void restartModelLoadingTask(Event type) {
		Log.d(TAG, "restartModelLoadingTask: " + type);

		// cancel this current task
		cancelModelLoadingTask(type);

		// restart this task
		startModelLoadingTask(type);
	}

	/**
	 * verify all tasks are completed before transitioning to main screen
	 */
	private void checkModelLoadingTasksCompleted() {
		Log.d(TAG, "checkAllReady: ");

		boolean allCompleted = true;
		// Both flags start true and are ANDed with each event's flag. The ternary groups as (flag
		// && done) ? true : false, so a single false stays false.
		boolean minimumRequiredCompleted = true;
		@SuppressWarnings("serial")
		ArrayList<Event> requiredTasks = new ArrayList<CnetModel.Event>() {
			{
				// Only these four events gate the transition. LOGIN, current news, HTML templates
				// and product categories may still be loading.
				add(Event.NAVIGATION_CHANGED);
				add(Event.HEADER_TILES_CHANGED);
				add(Event.TRACKING_MAP);
				add(Event.CONFIG);
			}
		};

		// see if all tasks complete.  if any one task fails set the overall variable to fail
		for (Event key : modelLoadDoneTasks.keySet()) {
			Boolean done = modelLoadDoneTasks.get(key);

			// take the first false to stay false
			allCompleted = allCompleted && done ? true : false;

			// check the required tasks
			if (requiredTasks.contains(key)) {
				minimumRequiredCompleted = minimumRequiredCompleted && done ? true : false;
			}
		}

		// A full completion, or the minimum set, marks the model as initialized before leaving.
		if (allCompleted) {
			Log.d(TAG, "CheckReady: Model ready check complete; transition.");
			model.setInitialized(true);
			transitionToMainScreen();
		}
		else if (minimumRequiredCompleted) {
			// Reached when the four required events are done but an optional one is not, for
			// example when every flag is true except CURRENT_NEWS_ITEMS_CHANGED.
			Log.d(TAG, "CheckReady: Model ready check mininum required complete; transition.");
			model.setInitialized(true);
			transitionToMainScreen();
		}
		else {
			// Nothing else happens here; the next onModelChanged repeats the check.
			Log.d(TAG, "CheckReady: Model ready check failed.");
		}
	}
}
