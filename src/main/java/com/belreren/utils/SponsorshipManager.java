package com.belreren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belreren.model.CnetModel;
import com.belreren.model.remote.Config;
import com.obrirel.apps.cnet.BuildConfig;

import java.util.Date;

public class SponsorshipManager {
	private Config.Ads.AdUnit adUnit;
	private Context context;

	public SponsorshipManager(Context context) {
		super();
		
		this.context = context;
		// Without a loaded config, the ad unit built into the app is used.
		Config jsonConfig = CnetModel.getInstance().getConfig();
		if( jsonConfig!=null )
			adUnit = jsonConfig.getAds().getLoadingScreen();
		else
			adUnit = BuildConfig.SPONSORSHIP_LOADING_SCREEN_DEFAULT_AD_UNIT;
	}
	
	public void setLoadingScreenBannerShowed() {
		SharedPreferences prefs = context.getSharedPreferences("SponsorshipManager", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("lastShowedAt", (new Date()).getTime());
		editor.commit();
	}
	
	/**
	 * The ad unit frequency is the number of seconds the loading screen banner will not be showed again.
	 * @return true if it should be showed, false otherwise
	 */
	public Boolean shouldShowLoadingScreenBanner() {
		
		// A frequency of -1 means the banner is never shown.
		if(-1==adUnit.getFrequency())
			return false;
		
		//we get the last showed time to compare it against the current time.
		SharedPreferences prefs = context.getSharedPreferences("SponsorshipManager", Context.MODE_PRIVATE);
		// With no saved time the default is 0, so elapsed time is huge and the first check shows
		// the banner.
		Date lastShowedAt = new Date( prefs.getLong("lastShowedAt", 0 ) );
		
		if( BuildConfig.DISTRIBUTION ) {
			// Elapsed time is compared in whole seconds. For example, with frequency 3600 and the
			// banner last shown 1800 s ago, 3600 >= 1800, so it stays hidden.
			if(adUnit.getFrequency() >= ((new Date()).getTime() - lastShowedAt.getTime()) / 1000 ) {
				return false;
			}
			return true;
		} else {
			// Builds that are not for distribution always use the built-in unit's frequency, not
			// the one from the config.
			if(BuildConfig.SPONSORSHIP_LOADING_SCREEN_DEFAULT_AD_UNIT.getFrequency() >= ((new Date()).getTime() - lastShowedAt.getTime()) / 1000 ) {
				return false;
			}
		}
		return true;
	}

}
