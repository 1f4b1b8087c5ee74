/*
 * Builds and loads Google Publisher ad views. buildAd creates a hidden view, sets its size and,
 * when asked, a unit id through initAd, then attaches a DefaultAdListener. That listener shows the
 * view when an ad arrives and hides it on failure. Unit ids come from the AdUnitIds stored by
 * loadAdUnitId, so that call must come first for loaded ids to be used; otherwise the default
 * label applies. createRiverAd and genericLoadAd fill in a missing size or id and load. When the
 * skip-if-unset business rule is on, they load only views that already have both set.
 */
package com.belreren.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.belreren.Toolkit;
import com.belreren.libtpapp.LibTPAppBusinessRules;
import com.belreren.model.remote.AdUnitIds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.evlalio.android.Kit;
import com.obrirel.apps.cnet.R;

import java.util.List;

public class AdManager {

	private static final String TAG = "CNET:ADs";
	
	// Ad Unit Ids
	private static AdUnitIds adUnitId;
	
	private static String DEVELOPMENT_ID_LABEL = "/7336/appaw-cnet/home";
	private static String TEST_ID_LABEL = DEVELOPMENT_ID_LABEL;
	private static String PRODUCTION_ID_LABEL = "/8264/appaw-cnet/home";
	/**
	 * Default unit id, used whenever no loaded or given id is available; it equals the production
	 * label.
	 */
	private static String DEFAULT_ID_LABEL = 
				PRODUCTION_ID_LABEL;
	
	
	/**
	 * Ads sizes
	 */
	public static AdSize MEDIUM_RECTANGLE = AdSize.MEDIUM_RECTANGLE;
	public static AdSize LEADERBOARD = AdSize.LEADERBOARD;

	public static int SMALL_RECTANGLE_WIDTH = 320;
	public static int SMALL_RECTANGLE_HEIGHT = 50;
	public static AdSize SMALL_RECTANGLE = new AdSize(
	        SMALL_RECTANGLE_WIDTH, 
	        SMALL_RECTANGLE_HEIGHT);

	/* Tablet ad sizes; the largest is 1024x90.
	 */
	public static int TABLET_MIN_RECTANGLE_WIDTH = 768;
	public static int TABLET_RECTANGLE_HEIGHT = 90;
	public static int TABLET_LARGE_RECTANGLE_WIDTH = 1024;
	/**
	 * Portrait tablets use the minimum tablet width, so their size is 768x90.
	 */
	public static int TABLET_MEDIUM_RECTANGLE_WIDTH = 
			TABLET_MIN_RECTANGLE_WIDTH;
	
	
	private AdManager() {
		/* Static methods only */
	}
	
	/**
	 * Stores the ids only when the inline list is non-empty. A null or empty argument leaves any
	 * ids stored earlier in this shared static field.
	 */
	public static void loadAdUnitId(AdUnitIds adUnitId){
		if (adUnitId == null || 
				adUnitId.getInline() == null || 
				adUnitId.getInline().size() == 0) {
			Log.d(TAG, "AdManager::loadAdUnitId " + 
					"arg adUnitId is empty; accepting.");
		} else {
			Log.d(TAG, "AdManager::loadAdUnitId " + 
					"assigning arg adUnitId = " + adUnitId.toString());
			AdManager.adUnitId = adUnitId;
		}
		
	}

	/**
	 * River ads are black, sized from the screen and given a unit id from the loaded inline ids.
	 * The view is returned even when no load was tried or loading threw; it stays hidden until
	 * DefaultAdListener sees an ad.
	 */
	public static PublisherAdView createRiverAd(Context ctx){
		int color = Color.BLACK;
		// River ads also get their unit id from the loaded ids; if none were loaded, initAd keeps
		// the default label.
		PublisherAdView adView = createAd(ctx,color, true);
		
		if (adView == null) {
			Log.d(TAG, "AdManager::createRiverAd " + 
					"found adView null; skipping.");
		} else if (!LibTPAppBusinessRules.skipAdsIfUnset()){
		
			if(adView.getAdSize() == null) {
				// size not set so just use the default
				adView.setAdSizes(AdSize.BANNER);
			}
			
			// This branch runs only if initAd left the id empty, for example when its setAdUnitId
			// call failed and was logged.
			if (adView.getAdUnitId() == null || 
					adView.getAdUnitId().length() == 0) {
				try {
					adView.setAdUnitId(DEFAULT_ID_LABEL);
				} catch (IllegalStateException e) {
					Log.e(TAG,
							"AdManager::createRiverAd " + 
							"caught IllegalStateException in setAdUnitId call");
					e.printStackTrace();
				} catch (Exception e) {
					Log.e(TAG,
							"(TEST)AdManager::createRiverAd " + 
							"caught exception in setAdUnitId call");
					e.printStackTrace();					
				}
			}
			
			try {
				adView.loadAd(new PublisherAdRequest.Builder().build());
			} catch (IllegalStateException e) {
				Log.e(TAG,
						"AdManager::createRiverAd " + 
						"caught IllegalStateException in loadAd call");
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG,
						"AdManager::createRiverAd " + 
						"caught exception in loadAd call");
				e.printStackTrace();				
			}
		} else {
			//In skip mode the ad is only loaded when both the ad size
			//and the ad unit id are already set.
			if(adView.getAdSize() != null && adView.getAdUnitId() != null && 
					adView.getAdUnitId().length() != 0) {
				try {
					adView.loadAd(new PublisherAdRequest.Builder().build());
				} catch (IllegalStateException e) {
					Log.e(TAG,
							"AdManager::createRiverAd " + 
							"caught IllegalStateException in loadAd call");
					e.printStackTrace();
				} catch (Exception e) {
					Log.e(TAG,
							"AdManager::createRiverAd " + 
							"caught exception in loadAd call");
					e.printStackTrace();				
				}
			}
		}
		
		return adView;
	}
	
	/**
	 * Article banners are white and get no unit id here. The caller must set one, or genericLoadAd
	 * supplies the default when ads are not skipped.
	 */
	public static PublisherAdView createArticleBannerAd(Context ctx){
		return createAd(ctx,Color.WHITE, false);
	}
	private static PublisherAdView createAd(Context ctx, int color, 
						boolean setAdUnitId){
		
		return buildAd(ctx,color,null, setAdUnitId);
		
	}
	
	/**
	 * Sized as a medium rectangle and, like the article banner, left without a unit id.
	 */
	public static PublisherAdView createMpuAd(Context ctx, int color){
		return buildAd(ctx,color,MEDIUM_RECTANGLE, false);
		
	}	
	
	private static PublisherAdView buildAd(Context ctx, int color, 
			AdSize size, boolean setAdUnitId){
		
		// Starts GONE so that an empty slot takes no space; DefaultAdListener makes it visible on
		// load.
		PublisherAdView adView = new PublisherAdView(ctx);
		adView.setPadding(0, 0, 0, 0);
		adView.setFocusable(false);
		adView.setBackgroundColor(color);
		adView.setVisibility(View.GONE);
		
		if(size != null){
			initAd(adView, size, setAdUnitId);
		} else {
			initAd(adView, setAdUnitId);
		}
		adView.setAdListener(new DefaultAdListener(adView));		
		return adView;
		
	}
	

	/**
	 * A null or empty id falls back to the default label. Exceptions from the view are logged and
	 * swallowed, so callers cannot tell whether the id was applied.
	 */
	public static void setAdUnitId(PublisherAdView ad, String id) {
		if(id == null || id.length() == 0){
			Log.d(TAG,
					"AdManager::setAdUnitId " +
					"detected arg id string empty; setting to Default.");
			id = DEFAULT_ID_LABEL;
		}
		Log.d(TAG,
				"AdManager::setAdUnitId " + 
				"setting adunitid=" + id);
		try{
			ad.setAdUnitId(id);
		} catch(IllegalStateException e) {
			Log.e(TAG,
					"AdManager::setAdUnitId " + 
					"caught IllegalStateException in setAdUnitId call");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG,
					"(TEST)AdManager::setAdUnitId " + 
					"caught exception in setAdUnitId call");
			e.printStackTrace();					
		}
		
	}
	
	public static void initAd(PublisherAdView adView, boolean setAdUnitId) {
		initAd(adView, null, setAdUnitId);
	}	
	
	/**
	 * A null size means setSize chooses one from the screen. A unit id is assigned only when the
	 * view has none and setAdUnitId is true, so an id already on the view is never replaced.
	 */
	public static void initAd(PublisherAdView adView, AdSize size, boolean setAdUnitId) {
		if (size == null) {			
			setSize(adView);
		} else {
			adView.setAdSizes(size);
		}
		
		if (adView.getAdUnitId() == null || 
				adView.getAdUnitId().length() == 0) {
			
			if (setAdUnitId) {

				String id = DEFAULT_ID_LABEL;
				// Medium rectangles take the first mpu id and any other size takes the first
				// inline id, each only when that list and its first entry are non-null. Example:
				// with inline ids [a, b] loaded, a banner gets a; with no ids loaded, a banner
				// gets the default label.
				if (size != null && size.equals(AdManager.MEDIUM_RECTANGLE)) {

					List<String> mpuIds = adUnitId.getMpu();
					if (mpuIds != null && mpuIds.get(0) != null) {
						id = adUnitId.getMpu().get(0);
					}
				} else {
					List<String> inlineIds = adUnitId == null ? null : adUnitId.getInline();
					if (inlineIds != null && inlineIds.get(0) != null) {
						id = adUnitId.getInline().get(0);
					}
				}

				Log.d(TAG, " AdManager::initAd setting adunitid="
						+ adView.getAdUnitId() + " Id: " + adView.getId());
				setAdUnitId(adView, id);
			}
		}
	}

	public static void setAdListener(PublisherAdView ad, AdListener listener){
		assert (ad != null);
		ad.setAdListener(listener);
	}
		
	private static void setSize(PublisherAdView adView){
		
		AdSize newAdSize = null;
		
		// Does nothing when the view already has a size, so a size set earlier is kept.
		if (adView != null && adView.getAdSize() == null){
			Toolkit tk = Toolkit.getInstance();
			
			if(tk != null){
				// Example: on a tablet with a converted width of 800, landscape gives 1024x90 and
				// portrait gives 768x90, each offered alongside LEADERBOARD. At a width of 700, or
				// on a phone, the view gets BANNER.
				float width = Kit.dip(tk.getScreenWidth());
				if(Toolkit.isTablet() && width >= TABLET_MIN_RECTANGLE_WIDTH){
					if(tk.isLandscape()){
						newAdSize = new AdSize(
								TABLET_LARGE_RECTANGLE_WIDTH, 
								TABLET_RECTANGLE_HEIGHT);
						adView.setAdSizes(newAdSize, AdManager.LEADERBOARD);
					} else {
						newAdSize = new AdSize(
								TABLET_MEDIUM_RECTANGLE_WIDTH, 
								TABLET_RECTANGLE_HEIGHT);
						adView.setAdSizes(newAdSize, AdManager.LEADERBOARD);
					}
				} else {
					adView.setAdSizes(AdSize.BANNER);
				}
			} else {
				// Without a Toolkit instance the screen is not measured, so the plain banner is
				// used.
				adView.setAdSizes(AdSize.BANNER);
			}
		}
	}
	
	/**
	 * a simple way for an activity to load an Ad. Unless ads are skipped
	 * when unset, a missing size or adunitid is replaced by the default.
	 * When they are skipped, the ad is NOT loaded if either of these has
	 * not been set.
	 * Returns success
	 */
	public static boolean genericLoadAd(PublisherAdView adView){
		
		// Becomes true only if loadAd returns without throwing. True means a request was issued,
		// not that an ad arrived.
		boolean success = false;
		if (adView == null) {
			Log.d(TAG, "AdManager::genericLoadAd " + 
					"found adView null; skipping.");
		} else if (!LibTPAppBusinessRules.skipAdsIfUnset()){
		
			if(adView.getAdSize() == null) {
				try {
					// size not set so just use the default
					adView.setAdSizes(AdSize.BANNER);
				} catch (IllegalStateException e) {
					Log.e(TAG,
							"AdManager::genericLoadAd " + 
							"caught IllegalStateException in setAdSize call");
					e.printStackTrace();
					// Returning here skips the id and load steps, so loadAd is never called on a
					// view whose size could not be set.
					return success;
				} catch (Exception e) {
					Log.e(TAG,
							"(TEST)AdManager::genericLoadAd " + 
							"caught exception in setAdSize call");
					e.printStackTrace();					
					return success;
				}
			}
			
			if (adView.getAdUnitId() == null || 
					adView.getAdUnitId().length() == 0) {
				try {
					adView.setAdUnitId(DEFAULT_ID_LABEL);
				} catch (IllegalStateException e) {
					Log.e(TAG,
							"AdManager::genericLoadAd " + 
							"caught IllegalStateException in setAdUnitId call");
					e.printStackTrace();
					return success;
				} catch (Exception e) {
					Log.e(TAG,
							"(TEST)AdManager::genericLoadAd " +
							"caught exception in setAdUnitId call");
					e.printStackTrace();					
					return success;
				}
			}
			
			try {
				adView.loadAd(new PublisherAdRequest.Builder().build());
				success = true;
			} catch (IllegalStateException e) {
				Log.e(TAG,
						"AdManager::createRiverAd " + 
						"caught IllegalStateException in loadAd call");
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG,
						"AdManager::createRiverAd " + 
						"caught exception in loadAd call");
				e.printStackTrace();				
			}
		} else {
			if(adView.getAdSize() != null && adView.getAdUnitId() != null && 
					adView.getAdUnitId().length() != 0) {
				try {
					adView.loadAd(new PublisherAdRequest.Builder().build());
					success = true;
				} catch (IllegalStateException e) {
					Log.e(TAG,
							"AdManager::createRiverAd " + 
							"caught IllegalStateException in loadAd call");
					e.printStackTrace();
				} catch (Exception e) {
					Log.e(TAG,
							"AdManager::createRiverAd " + 
							"caught exception in loadAd call");
					e.printStackTrace();				
				}
			} else {
				//adsize or adunitid unset. Therefore DO NOT TRY TO CALL LOADAD
				Log.e(TAG,
						"AdManager::createRiverAd " + 
						"found adsizeor adunitid unset and Rule=skip inplay.");
			}
		}				
		return success;

	}	
	private static class DefaultAdListener extends AdListener{
		
		/**
		 * The view this listener shows or hides; it is set once at creation.
		 */
		private PublisherAdView view;
		
		DefaultAdListener(PublisherAdView view){
			this.view = view;
		}
		
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			
			if (view != null){
				
				view.setVisibility(View.VISIBLE);
				
				View parent = (View) view.getParent();
				if (parent != null){
					parent.setVisibility(View.VISIBLE);
				}
				
				Log.d(TAG,
						"Ad loaded. AdUnitId: " + view.getAdUnitId());
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.w(TAG,"Ad failed to load with code: " + errorCode + " AdUnitId: " + view.getAdUnitId());
			super.onAdFailedToLoad(errorCode);
			
			if (view != null){
				
				view.setVisibility(View.GONE);
				
				View parent = (View) view.getParent();
				// On failure, only a parent with the adContainer id is hidden, while onAdLoaded
				// shows any parent. Other containers keep their own visibility when loading fails.
				if (parent != null && parent.getId() == R.id.adContainer){
					parent.setVisibility(View.GONE);
				}
				
			}
		}		
	}	
}
