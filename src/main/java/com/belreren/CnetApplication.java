/*
 * Application entry point. onCreate sets up Toolkit and the audit network helper, then raises
 * appBooted and starts foreground detection. onTerminate empties and then destroys Toolkit, and
 * onLowMemory frees only Toolkit's cache.
 */
package com.belreren;

import android.util.Log;

import com.belreren.libtp.LibTPAuditNetworkHelper;
import com.belreren.model.CnetModel;
import com.belreren.utils.ForegroundDetector;
import com.evlalio.android.Resource;
import com.obrirel.apps.cnet.CnetApp;
import com.obrirel.apps.cnet.R;

public final class CnetApplication extends CnetApp {
	
	public static String getVersion() {
		return Resource.getString(R.string.app_version);
	}
	
	public static Boolean appBooted = false;

	private CnetModel model;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Toolkit.init(this);
		LibTPAuditNetworkHelper.context(this);

		// Raised only after Toolkit and the network helper are initialised.
		appBooted = true;
		
		ForegroundDetector.init(this);
	}
	
	

	@Override
	public void onTerminate() {
		super.onTerminate();
		Toolkit.clear();
		Toolkit.destroy();
	}



	@Override
	public void onLowMemory() {
		Log.d(Constants.TAG, "/onLowMemory()");
		super.onLowMemory();
		Toolkit.getCache().clear();
	}
	
	
}
