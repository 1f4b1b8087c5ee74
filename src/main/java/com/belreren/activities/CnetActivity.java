/*
 * Base activity for the app's screens. onCreate checks that the shared model is initialized and
 * relaunches the splash screen if it is not, then hands subclass setup to onCreateSafe. It tracks
 * whether the screen is paused, so the error and retry dialogs are built only while it is in
 * front. showError sorts any Throwable by type into a retry dialog or a plain error dialog, using
 * a string resource or the exception's own text. A per-activity foreground listener and the
 * app-wide boot flag both lead to the sponsorship splash check. onDestroy removes that listener,
 * dismisses the shared dialogs and cancels the held task.
 */
package com.belreren.activities;

import android.accounts.NetworkErrorException;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.belreren.Actions;
import com.belreren.CnetApplication;
import com.belreren.Toolkit;
import com.belreren.dialogs.RetryDialog;
import com.belreren.dialogs.SingleDialog;
import com.belreren.events.ServerException;
import com.belreren.events.TaskHolder;
import com.belreren.model.CnetModel;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.belreren.utils.ForegroundDetector;
import com.belreren.utils.SponsorshipManager;
import com.comscore.instrumentation.InstrumentedFragmentActivity;
import com.evlalio.android.Kit;
import com.evlalio.android.Resource;
import com.evlalio.net.RemoteException;
import com.obrirel.apps.cnet.R;
import com.urbanairship.UAirship;

import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXException;

public class CnetActivity extends InstrumentedFragmentActivity {
	private static final String TAG = CnetActivity.class.getSimpleName();

	// ---------------------------------------------------------------------------
	// variables
	protected final TaskHolder task = new TaskHolder();
	/**
	 * One model instance shared by every activity; onCreate reads its isInitialized state before
	 * any subclass setup runs.
	 */
	protected final CnetModel model = CnetModel.getInstance();

	private ProgressDialog progressDialog;
	private AlertDialog retryDialog;
	private SponsorshipManager sponsorshipManager;
	private TrackingTag trackingTag;
	/**
	 * Starts true, becomes false in onCreate and onResume, and true again in onPause;
	 * showRetryError and both showError(String) overloads show nothing while it is true.
	 */
	private boolean isPaused = true;
	private boolean isDestroyed = false;
	/**
	 * Set only through the constructor; a subclass passing false may start even when the shared
	 * model is not initialized.
	 */
	private boolean shouldEnforceModelInit = true;
	private ForegroundDetector.Listener foregroundListener;
	/**
	 * Resolved from the runtime subclass at construction, so each subclass gets its own Actions
	 * value, returned by getAction.
	 */
	protected Actions action = Actions.valueOf(getClass());

	// ---------------------------------------------------------------------------
	// ::structors
	public CnetActivity(boolean shouldEnforceModelInit) {
		this.shouldEnforceModelInit = shouldEnforceModelInit;
	}
	
	public CnetActivity() {
		// The no-argument form always enforces the model check.
		this(true);
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		isPaused = false;
		sponsorshipManager = new SponsorshipManager(this);

		if (shouldEnforceModelInit) {
			// finish() only schedules the close, so the rest of onCreate, including onCreateSafe
			// and the listener registration, still runs after the splash is started.
			if (!getModel().isInitialized()) {
				Log.w(TAG, "Model is null. Restarting app " + this.getClass().getSimpleName());
				finish();
				Intent intent = new Intent(this, SplashActivity.class);
				// With CLEAR_TOP, an existing SplashActivity in the task is brought forward and
				// the activities above it are cleared, rather than a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}

		// Runs after sponsorshipManager is created, because the base onCreateSafe may call
		// runSplashScreenSponsorshipIfNeeded, which uses it.
		onCreateSafe(savedInstance);

		ForegroundDetector foregroundDetector = ForegroundDetector.get(this);
		// A new listener is added for every activity created and removed in onDestroy, so each live
		// screen can react when the app returns to the foreground.
		foregroundDetector.addListener(foregroundListener = new ForegroundDetector.Listener() {

					@Override
					public void onBecameForeground() {
						Log.d(TAG, "onBecameForeground " + getClass().getSimpleName());
						runSplashScreenSponsorshipIfNeeded();
					}
					@Override
					public void onBecameBackground() {
					}
				});
	}

	// ---------------------------------------------------------------------------
	// interface
	public Fragment createFragment(int fragmentContainerId, Class<? extends Fragment> fragmentClass) {
		// Builds the fragment through its public no-argument constructor and replaces whatever is
		// in the container. Any exception, such as a missing constructor or a commit after state
		// was saved, is logged and yields null, so callers must check the result.
		Fragment fragment = null;
		try {
			fragment = fragmentClass.newInstance();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(fragmentContainerId, fragment);
			fragmentTransaction.commit();
			// Runs the commit at once, so the fragment is attached by the time it is returned.
			fragmentManager.executePendingTransactions();
		} catch (Exception e) {	
			Log.e("FragmentClassActivity", e.getLocalizedMessage(), e);
			fragment = null;
		}
		return fragment;
	}
	
	protected void onCreateSafe(Bundle savedInstance) {
		// The static boot flag is cleared by the first activity created after boot, so this path
		// runs the sponsorship check once per boot; subclasses overriding onCreateSafe must call
		// super to keep it.
		if(CnetApplication.appBooted == true){
			CnetApplication.appBooted = false;
			runSplashScreenSponsorshipIfNeeded();
		}
	}

	@Override
	protected void onStart() {
		Log.d("CNETCnetActivity", "Inactivity: onStart " + getClass().getSimpleName());
		super.onStart();
		// Push-analytics start tracking happens only when notifications are enabled in Toolkit.
		if (Toolkit.getInstance().isNotificationsEnabled()) {
			UAirship.shared().getAnalytics().activityStarted(this);
		}
	}

	@Override
	protected void onResume() {
		Log.d("CNETCnetActivity", "Inactivity: onResume " + getClass().getSimpleName());
		isPaused = false;
		super.onResume();
		// Called after super.onResume; subclasses override trackActivity to change or skip the
		// lifecycle tracking, as FacebookPostActivity does.
		trackActivity();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		isPaused = true;
		// Pairs with trackBeginOfLifeCycle from onResume; isPaused is set first so no dialog is
		// started from here on.
		Analytics.trackEndOfLifeCycle();
		UAirship.shared().getAnalytics().activityStopped(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		isDestroyed = true;
		super.onDestroy();
		// Removes the listener added in onCreate, so the detector holds no reference to a
		// destroyed activity.
		ForegroundDetector.get(this).removeListener(foregroundListener);
		// Both dialogs are reached through static accessors and may belong to this window, so any
		// that is showing is dismissed before the activity goes away.
		if (RetryDialog.isAlreadyShowing()) {
			if (RetryDialog.getDialog() != null) {
				RetryDialog.getDialog().dismiss();
			}
		}
		if (SingleDialog.isAlreadyShowing()) {
			if (SingleDialog.getDialog() != null) {
				SingleDialog.getDialog().dismiss();
			}
		}
		task.cancel();
	}
	
	@Override
	public void onLowMemory() {
	    super.onLowMemory();
	    Log.w(TAG, "/onLowMemory App was told it's low on memory");
	    Toolkit.getCache().clear();
	}
	
	@Override
	public void onTrimMemory(int level) {
	    super.onTrimMemory(level);
	    Log.w(TAG, "/onTrimMemory App was asked to trim memory");
	    // TRIM_MEMORY_RUNNING_LOW is 10, so this level and higher ones (RUNNING_CRITICAL 15,
	    // UI_HIDDEN 20, BACKGROUND 40 and above) clear the cache; RUNNING_MODERATE (5) does not.
	    if (level >= TRIM_MEMORY_RUNNING_LOW) {
	        Toolkit.getCache().clear();
	    }
	}

	private void runSplashScreenSponsorshipIfNeeded() {
		if (sponsorshipManager.shouldShowLoadingScreenBanner()) {
			sponsorshipManager.setLoadingScreenBannerShowed();
			// run Splash screen that shows banner
			Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
			// The extra starts SplashActivity in its banner mode rather than as the normal launch
			// screen.
			intent.putExtra("SplashActivity_SPONSORSHIP_MODE", true);
			startActivity(intent);
		}
	}

	protected void trackActivity() {
		Analytics.trackBeginOfLifeCycle(this);
	}

	public void setTrackingTag(TrackingTag tag) {
		trackingTag = tag;
	}

	public TrackingTag getTrackingTag() {
		// Created lazily, so callers never get null; a tag passed to setTrackingTag before the
		// first call is used instead.
		if (trackingTag == null) {
			trackingTag = new TrackingTag();
		}
		return trackingTag;
	}
	
	protected void loadData() {
		// Default hook that only logs; subclasses override it to fetch their content.
		Log.d(TAG, "loadData "); // default implementation
	}

	// ---------------------------------------------------------------------------
	// common error dialogs
	
	public void showError(final Throwable e) {
		Log.e(TAG, "showError: " + e.getClass().getSimpleName() + " : " + e.getMessage(), e);
		Log.e(TAG, "showError cause: " + e.getCause(), e);

		// The order of checks picks the message. For example, a RemoteException whose cause is
		// UnknownHostException while the device is online shows err_no_server; the same exception
		// while offline shows err_not_connected; any other RemoteException shows err_no_internet.
		if (e instanceof ServerException) {
			showRetryError((ServerException) e);

		} else if (e instanceof RemoteException) {
			if (!Kit.isNetworkOnline()) {
				Log.e(TAG, "showError: Network not online", e);
				showRetryError(R.string.err_not_connected);
			} else {
				if (e.getCause() instanceof UnknownHostException) {
					Log.e(TAG, "showError: UnknownHostException", e);
					showRetryError(R.string.err_no_server);
				} else {
					Log.e(TAG, "showError: RemoteException", e);
					showRetryError((RemoteException) e);
				}
			}

		} else if (e instanceof NetworkErrorException) {
			Log.e(TAG, "showError: NetworkErrorException", e);
			showRetryError((NetworkErrorException) e);

		} else if (e instanceof SAXException) {
			Log.e(TAG, "showError: SAXException", e);
			showRetryError((SAXException) e);

		} else if (e instanceof ConnectTimeoutException) {
			Log.e(TAG, "showError: ConnectTimeoutException", e);
			String errorText = e.getLocalizedMessage();
			// An empty localized message falls back to getMessage, which may itself be empty or
			// null when passed on.
			if (TextUtils.isEmpty(errorText)) {
				errorText = e.getMessage();
			}
			showRetryError(errorText);
		} else {
			Log.e(TAG, "This exception is not handled, maybe you would like to get more specific: " + e.getMessage(), e);
			// Unknown exceptions use a plain error dialog, only when none is already showing. Text
			// falls back from the localized message to the message, the cause's message and
			// finally toString; for example, new Exception() with no cause ends up as
			// "java.lang.Exception".
			if (!SingleDialog.isAlreadyShowing()) {
				String errorText = e.getLocalizedMessage();
				
				if (TextUtils.isEmpty(errorText)) {
					errorText = e.getMessage();
				}
				if (TextUtils.isEmpty(errorText)) {
					if (e.getCause() != null) {
						errorText = e.getCause().getMessage();

					} else {
						errorText = e.toString();
					}
				}
				showError(errorText);
			}
		}
	}
	
	public void showRetryError(Exception e) {
		// Same sorting as showError(Throwable) but without the connectivity checks: a
		// RemoteException always gives err_no_internet here, and unknown types also end in a retry
		// dialog instead of a plain error.
		Log.e(TAG, e.getMessage(), e);
		if (e instanceof ServerException) {
			showRetryError((ServerException) e);

		} else if (e instanceof NetworkErrorException) {
			showRetryError((NetworkErrorException) e);

		} else if (e instanceof RemoteException) {
			showRetryError((RemoteException) e);
			
		} else if (e instanceof SAXException) {
			showRetryError((SAXException) e);

		} else if (e instanceof ConnectTimeoutException) {
			String errorText = e.getLocalizedMessage();
			if (TextUtils.isEmpty(errorText)) {
				errorText = e.getMessage();
			}
			showRetryError(errorText);
		} else { // use default method
			String errorText = e.getLocalizedMessage();
			
			if (TextUtils.isEmpty(errorText)) {
				errorText = e.getMessage();
			}
			if (TextUtils.isEmpty(errorText)) {
				if (e.getCause() != null) {
					errorText = e.getCause().getMessage();

				} else {
					errorText = e.toString();
				}
			}
			showRetryError(errorText);
		}
	}
	
	/**
	 * Simple retry error dialog (single responsibility)
	 */
	public void showRetryError(ServerException e) {
		showRetryError(getString(R.string.err_server_fault));
	}

	/**
	 * The typed overloads ignore the exception's own text: RemoteException and
	 * NetworkErrorException share err_no_internet, while ServerException and SAXException share
	 * err_server_fault.
	 */
	public void showRetryError(RemoteException e) {
		showRetryError(getString(R.string.err_no_internet));
	}
	
	public void showRetryError(NetworkErrorException e) {
		showRetryError(getString(R.string.err_no_internet));
	}
	
	public void showRetryError(SAXException e) {
		showRetryError(getString(R.string.err_server_fault));
	}

	public void showRetryError(int messageId) {
		showRetryError(Resource.getString(messageId));
	}

	public void showRetryError(String message) {
		Log.d(TAG, "showRetryError isPaused: " + isPaused + " is already showing: " + RetryDialog.isAlreadyShowing());
		// Every retry path ends here. The dialog appears only while resumed and when no
		// RetryDialog is already showing, so repeated failures produce one dialog; otherwise the
		// message is only logged. Its positive button only logs.
		if (!isPaused && (RetryDialog.isAlreadyShowing() == false)) {
			RetryDialog.Builder b = new RetryDialog.Builder(this);
			b.setMessage(message);
			b.setPositiveButtonClick(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "User confirmed internet connection failure dialog.");
				}
			});
			b.show();
		}
	}

	public final void showError(String message) {
		// Shown whenever the screen is resumed; the check against an existing SingleDialog happens
		// only in showError(Throwable).
		if (!isPaused) {
			SingleDialog.Builder builder = new SingleDialog.Builder(this);
			builder.setTitle(getString(R.string.error)); 
			builder.setMessage(message);
			builder.setNegativeButton(R.string.ok, null);
			builder.show();
		}
	}
	
	public final void showError(String title, String message) {
		if (!isPaused) {
			SingleDialog.Builder builder = new SingleDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setNegativeButton(R.string.ok, null);
			builder.show();
		}
	}

	public void showProgressDialog() {
		showProgressDialog(null);
	}

	public void showProgressDialog(String text) {
		// Any visible progress dialog is dismissed first, so only one is kept in the field; a null
		// or empty text falls back to R.string.preparing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialog.show(this, "", text == null || text.length() == 0 ? getString(R.string.preparing) : text);
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes a second dismiss call do nothing.
			progressDialog = null;
		}
	}
	
	public Actions getAction(){return action;}

    protected final CnetModel getModel() {
        return model;
    }
}
