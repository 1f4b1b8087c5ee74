/*
 * Drives a camera barcode scan. onCreateSafe builds the scanner view and an SDK bound to the
 * observer below, then starts a full-screen scan at once. A decoded code reaches the observer, is
 * moved to the UI thread, stops the scanner and becomes a UPC lookup. Its response arrives in
 * onSuccess or onFailure, which either opens StoryActivity or switches the view to a no-match or
 * error state. The view listener handles torch toggling, rescanning and cancelling, and isScanning
 * tells onScanAgain whether stop() must run before scan().
 */
package com.belreren.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belreren.ads.AdManager;
import com.belreren.model.ItemResultSet;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.ReviewStoryResponse;
import com.belreren.net.Requests;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.belreren.utils.InigmaContentAdapterFactory;
import com.belreren.views.InigmaView;
import com.belreren.widgets.NavBar;
import com.evlalio.android.Resource;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;
import com.evlalio.util.Utils;
import com.welvavik.products.inigma_sdk_pro.sdk_pro.SDK;
import com.obrirel.apps.cnet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity that handles barcode scanning. 
 * 
 * In a nutshell, the activity flow is:
 * <ol>
 * <li>Hitting the back key or cancel button will finish this activity.
 * <li>Light/flash is initially off. The light button will toggle the state.
 * <li>The scan-again action restarts the Inigma SDK scanning.
 * <li>If a barcode is recognized, query the backend to see if the item is a recognized upc code for a product.
 * <li>Display results in the StoryActivity
 */
public class InigmaActivity extends CnetActivity implements RemoteCallback<ReviewStoryResponse>{
	
	/**
	 * The torch mode last requested; it starts false, so the first toggle asks for torch mode.
	 */
	private boolean isTorchOn = false;
	/**
	 * Created in onCreateSafe with the observer below; every scanner call goes through it, and
	 * onDestroy closes it only if it was set.
	 */
	private SDK sdk;
	private InigmaView inigmaView;
	/**
	 * True only between a non-null StartScanning result and the next stop(); onScanAgain reads it
	 * to decide whether to stop first.
	 */
	private boolean isScanning = false;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keep-screen-on flag is added before super.onCreate, so it is set before the
		// activity's own setup runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		
		TrackingTag tag = new TrackingTag();
		tag.setSection(Analytics.Channel.REGISTRATION.name());
		tag.setAction(getAction());
	}
	
	@Override
	protected void onCreateSafe(Bundle savedInstanceState) {
	    super.onCreateSafe(savedInstanceState);
	    inigmaView = (InigmaView)View.inflate(this, R.layout.inigma_camera_view, null);
	    inigmaView.setViewListener(viewListener);
	    setContentView(inigmaView);
	    NavBar navBar = (NavBar)inigmaView.findViewById(R.id.navBar);
	    navBar.setLabel(Resource.getString(R.string.scan_an_item));
	    // The SDK must exist before scan() runs below, since scan() calls StartScanning on it at
	    // once.
	    sdk = new SDK(this, observer);
	    TrackingTag tag = new TrackingTag();
	    tag.setSection(Analytics.Channel.SEARCH.name());
	    tag.setAction(getAction());
	    setTrackingTag(tag);
	    scan();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenView(getTrackingTag());
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because sdk is assigned only in onCreateSafe.
		if (sdk != null) {
			sdk.Close();
		}
		// Drops the result onSuccess stored in the model.
		getModel().setInigmaSearchItems(null);
		Log.i("InigmaActivity", "/onDestroy");
	}

	/**
	 * Leaves isTorchOn untouched, so the flag keeps its value across a stop and a new scan.
	 */
	private void stop() {
		sdk.Stop();
		isScanning = false;
	}
	
    private void turnOffFlashlight() {
        sdk.setFlashModeWhileScanning("off");
    }
    
    private void turnOnFlashlight() {
        sdk.setFlashModeWhileScanning("torch");
    }
    
	/**
	 * The whole default display is the preview rectangle; for example, a 1080x1920 display gives
	 * Rect(0, 0, 1080, 1920).
	 */
	private void scan() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		Rect previewSize = new Rect(0, 0, screenWidth, screenHeight);

		// Bit set of the code types the SDK should recognize.
		int formatSet = 6143;

		ViewGroup ret = sdk.StartScanning(previewSize, formatSet, 0, Integer.MAX_VALUE);
		// A null group means no scanner could be started, so an error is shown and the flag stays
		// false; a non-null group is the camera view to embed.
		if (ret != null) {
			isScanning = true;
			addInigmaCameraView(ret);
		}
		else { 
			this.showError(getString(R.string.inigma_error_could_no_find_scanner));
			isScanning = false;
		}
	}
	
	private void addInigmaCameraView(View view) {
		inigmaView.setViewState(InigmaView.VIEW_SCANNING);
		inigmaView.addScanningView(view);
	}
	 
    /**
     * Any earlier lookup is cancelled and the model result cleared before the new request, so task
     * only tracks the newest one; this activity is its callback.
     */
    private void loadUpcResult(String upc) {
        task.cancel();
        model.setInigmaSearchItems(null);
        task.set(Requests.getUpcItems(upc, this));
        inigmaView.setViewState(InigmaView.VIEW_PROCESSING);
    }
    
    @Override
    public void onSuccess(ReviewStoryResponse response) {
        task.clear();
        List<NewsItem> items = new ArrayList<NewsItem>();
        // The set holds at most one item: the tech product goes in, with returned and total set to
        // 1, only when its slug is non-empty; otherwise rs keeps its default contents.
        ItemResultSet<NewsItem> rs = new ItemResultSet<NewsItem>();
        if (!Utils.isEmpty(response.getTechproduct().getSlug())){
        	items.add(response.getTechproduct()); 	
            rs.setItems(items);
            rs.setNumReturned(1);
            rs.setTotal(1);           
        }
        // Stored even when empty, replacing the null that loadUpcResult set.
        model.setInigmaSearchItems(rs);
        if (rs.getTotal() > 0) {
        	Intent intent = new Intent(this, StoryActivity.class);
            intent.putExtra("extraAdapterFactory", new InigmaContentAdapterFactory());
            startActivity(intent);
            inigmaView.setViewState(InigmaView.VIEW_FOUND);
        }
        else {
        	inigmaView.setViewState(InigmaView.VIEW_NO_MATCHES);
        }
        // Ad unit ids from the response are handed on in both the found and the no-match branch.
        AdManager.loadAdUnitId(response.getAdUnitIds());
    }
 
    @Override
    public void onFailure(RemoteException e) {
        // task is cleared on failure as in onSuccess, so a later cancel has no pending request.
        task.clear();
        showError(e);
        inigmaView.setViewState(InigmaView.VIEW_ERROR);
    }
    
    private InigmaView.ViewListener viewListener = new InigmaView.ViewListener() {
        
        @Override
        public void onToggleLight() {
        	// Toggle whether to turn the flash on or not during scanning.
            if (!isTorchOn) { 
                turnOnFlashlight(); 
            } 
            else { 
                turnOffFlashlight(); 
            }
            // Flipped after the call, so the flag records the mode just requested.
            isTorchOn = !isTorchOn;
        }
        
        @Override
        public void onScanAgain() {
            // Any pending lookup is cancelled; the scanner is stopped only when it is running,
            // then scan() starts it again.
            task.cancel();
            if (isScanning) {
            	stop();
            }
            scan();
        }
        
        @Override
        public void onCancel() {
            // The pending lookup is cancelled before the activity finishes.
            task.cancel();
            finish();
        }
    };
   
    private SDK.Observer observer = new SDK.Observer() {
        
        @Override
        public void OnDecode(int type, final byte[] content) {
            // The work is posted with runOnUiThread because it changes views and starts a request;
            // content is final so the runnable can capture it.
            Runnable gotoNextScreenRunnable = new Runnable() {
                @Override
                public void run() {
                    // finished scanning. stop the sdk scanner
                    stop();
                    
                    // load upc results
                    String upc = new String(content);
                    loadUpcResult(upc);
                    inigmaView.setViewState(InigmaView.VIEW_PROCESSING);
                    inigmaView.setMessage(getString(R.string.processing_elis));
                    
                    // Do tracking. This counts a successful scan of an item.
                    Analytics.trackScan(upc, getTrackingTag());
                }
            };
            runOnUiThread(gotoNextScreenRunnable);
        }

        @Override
        public void OnError(int error) {
            // Every error code stops scanning and shows the same message; the code itself is not
            // read.
            Runnable gotoNextScreenRunnable = new Runnable() {
                @Override
                public void run() {
                    // an error, stop the scanning
                    stop();
                    inigmaView.setViewState(InigmaView.VIEW_ERROR);
                    inigmaView.setMessage(getString(R.string.inigma_error_unknown));
                }
            };
            runOnUiThread(gotoNextScreenRunnable);
        }
    };
}
