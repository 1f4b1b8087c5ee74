/*
 * Application-wide singleton built by init() from the app Context. The constructor sets up Kit,
 * preferences, the request timeout, the logger and analytics. It also creates an image cache sized
 * from the device memory class and records screen metrics and tablet mode. init() assigns the
 * instance before it starts Urban Airship push and touches CnetModel and EditionManager, so
 * anything those calls do through getInstance() already finds it. Static accessors hand out the
 * shared Preferences, the image cache and the tablet flag, while instance helpers rewrite icon
 * URLs for the screen-size bucket and set push tags.
 */
package com.belreren;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belreren.model.CnetModel;
import com.belreren.tracking.Analytics;
import com.belreren.utils.AirshipPushBuilder;
import com.belreren.utils.AirshipReceiver;
import com.evlalio.android.Kit;
import com.evlalio.android.Logger;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.android.util.CachedImageLoader;
import com.evlalio.android.util.ImageCache;
import com.evlalio.net.RemoteRequest;
import com.evlalio.util.IO;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public final class Toolkit {

    public static void init( Context appContext ) {
    	
    	// Rebuilds only when no instance exists or a different Context object is passed. The
    	// comparison is by reference, so repeated calls with the same application Context do
    	// nothing.
    	if ( instance == null || instance.getAppContext() != appContext ) {
    		instance = new Toolkit( appContext );
    		
    		instance.initAirship();
    		
    		CnetModel.getInstance();
    		EditionManager.getInstance().setupLocale();
    	}
    }
	
	public static Toolkit getInstance() {
		if ( instance == null ) throw new IllegalStateException( "Toolkit has not been initialized." );
		return instance;
	}

	private       Toolkit( Context ctx ) {
		
		// Order matters: Kit.init runs before new Preferences(), because that constructor gets its
		// store from Kit.getPreferences.
		Kit.init( ctx );
		
		this.ctx 	= ctx;
		this.prefs 	= new Preferences();
		
        Resources res = ctx.getResources();

    	double 	size 	= Kit.calcDisplaySize();
    	boolean	tabletResource 	= res.getBoolean( R.bool.isTablet );
    	// Tablet mode applies when the measured display size exceeds 6.5 (the log prints it in
    	// inches) or the isTablet resource is true. A 7.0 display counts as a tablet even when the
    	// resource says phone.
    	tablet 			= (size > 6.5 || tabletResource );

        Log.d( "CNET", String.format( "Setting to %s MODE (for %.1f\" %s display.)", tablet ? "TABLET" : "PHONE", size, tabletResource ? "Tablet" : "Phone" ) );
        
		Tools.initTextUnit( 0 );
		
		RemoteRequest.setDefaultTimeout( Resource.getInteger( R.integer.request_timeout ) );

        this.cache = createImageCache();
		
		com.evlalio.util.Log.setLogger( new Logger() );
		
		DisplayMetrics dm = res.getDisplayMetrics();
		
		this.density 		= dm.density;
		this.screenWidth 	= dm.widthPixels;
		this.screenHeight 	= dm.heightPixels;
		
		Analytics.init( ctx );
	}
	
	public boolean isNotificationsEnabled() {
		return prefs.isNotificationsEnabled();
	}

	public void enableNotifications( boolean state ) {
		prefs.enableNotifications( state );
		// The choice is stored first. Enabling then calls initAirship, which checks that stored
		// flag and so now sets push up; disabling only turns push off.
		if ( !state ) {
			Log.d( "CNET", "Disable airship notifications" );
			PushManager.disablePush();
		}
		else {
			Log.d( "CNET", "Enable airship notifications" );
			Toolkit.getInstance().initAirship();
		}
	}

    private CachedImageLoader createImageCache() {
    	
    	// Get memory class of this device, exceeding this amount will throw an
        // OutOfMemory exception.
        ActivityManager manager = (ActivityManager) ctx.getSystemService( Context.ACTIVITY_SERVICE );
    	int memoryClass = manager.getMemoryClass();
    	
        // Use 1/8th of the available memory for this memory cache.
    	int cacheSize = 1024 * 1024 * memoryClass / 8;
    	
    	int poolSize = 1;
    	
    	// The loader pool size is 2 when the app may use more than 24 MB or the platform is
    	// Honeycomb or newer, and 1 otherwise.
    	if ( memoryClass > 24 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
        	poolSize = 2;
    	}

        CachedImageLoader cache = new CachedImageLoader( ImageCache.createMemCache( cacheSize ) );
		cache.setPoolSize( poolSize );
        
        Log.d( "CNET", "Creating memory cache of size: " + IO.formatByteUnit( cacheSize ) + ", " + memoryClass );
        
        return cache;
    }
    
    public  void initAirship() {
    	
        AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions( ctx );
        // takeOff receives ctx cast to Application, so init must be given the Application object
        // itself; an Activity context would fail the cast.
        options.inProduction = true;
        
		// Take off
		UAirship.takeOff( (Application)ctx, options );

		// With notifications off, Airship still takes off, but no builder, receiver, tags or
		// enablePush call is set up.
		if ( isNotificationsEnabled() ) {
			// Customize the push notification builder with the custom notification builder
	        PushManager.shared().setNotificationBuilder( new AirshipPushBuilder( ctx ) );
	        PushPreferences prefs = PushManager.shared().getPreferences();
	        prefs.setSoundEnabled( true );
	        prefs.setVibrateEnabled( false );
	        
	        // Customize the push intent receiver to manually track opens and log push events
	        PushManager.shared().setIntentReceiver( AirshipReceiver.class );

    		updatePushTags();
	        
	        PushManager.enablePush();
		}
    }


	public static void destroy() {
		// With the instance dropped, getInstance and getAppSettings throw until init runs again;
		// Kit.destroy runs even when no instance existed.
		if ( instance != null ) instance = null;
		Kit.destroy();
	}

	public String readAsset( String name ) throws IOException {
		
		InputStream	is = ctx.getAssets().open( name );
		
		BufferedReader br = new BufferedReader( new InputStreamReader(is) );
		
		StringBuffer sb = new StringBuffer();
		
		// readLine strips line endings and none are added back, so a multi-line asset comes back
		// as one joined line.
		for (String line = null; ( line = br.readLine() ) != null; ) sb.append( line );

		return sb.toString();
		
	}

	public float getDensity() 				{ return density; }

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// When the model already starts with the manufacturer, the model is used alone to avoid a
		// doubled name. Manufacturer "maker" with model "maker m1" gives "maker m1", and model
		// "m1" also gives "maker m1", before title-casing.
		if ( model.startsWith( manufacturer ) ) return Utils.toTitleCase( model );
		else
			return Utils.toTitleCase( manufacturer + " " + model );
	}

	public int getScreenWidth() 			{ return screenWidth; }

	public int getScreenArea() 				{ return screenWidth * screenHeight; }

	public int getScreenHeight() 			{ return screenHeight; }

	public Context getAppContext() 			{ return ctx; }
	
	public Preferences getPreferences()		{ return prefs; }
	
	public static Preferences getAppSettings()			{ 
		if ( instance == null ) throw new IllegalStateException( "Toolkit.init( appContext ) MUST be called to initialize." );
		return instance.prefs; 
	}
	
	/**
	 * Neither this nor isTablet checks for null, so both need init to have run first.
	 */
	public static CachedImageLoader getCache()	{ return instance.cache; }
	
	public static boolean isTablet() 			{ return instance.tablet; }

	public String getDeviceId() { 
		return Settings.Secure.getString( ctx.getContentResolver(), Settings.Secure.ANDROID_ID );
	}
	
	public Animation loadAnimation( int resId ) {
		return AnimationUtils.loadAnimation( ctx, resId );
	}

	public void updatePushTags() {
    	if ( isNotificationsEnabled() ) {
    		Set<String> tags = new HashSet<String>();
    		// The Spanish edition gets the ES tag pair and every other edition the US pair;
    		// nothing is sent while notifications are off.
    		if ( EditionManager.getInstance().isEspaniol() ) {
    			tags.add( "Country_ES" );
    			tags.add( "Language_ES" );
    		}
    		else {
    			tags.add( "Country_US" );
    			tags.add( "Language_US" );
    		}
    		PushManager.shared().setTags( tags );
    	}
	}

	public static void clear() {
    	
		Log.d( "CNET:Toolkit", "Inactivity:--> clear()" );
		if ( instance != null ) {
			instance.cache.clear();
			instance.prefs.clear();
		}
		// The model is cleared even when no Toolkit instance exists, but not while it is still
		// initializing.
		if ( !CnetModel.getInstance().isInitializing() ) CnetModel.getInstance().clear();
	}
	
	public String getProductCategoryIconUrl( String assetUrl ){
		String s = formatIconUrl( assetUrl, "/ios/", "/product-category-icons/" );
		return removeAtXSuffix( s );
	}
	
	public String getNavigationIconUrl( String assetUrl ){
		return formatIconUrl( assetUrl, "/ios/", "/category-icons/" );
	}
	
	private static String removeAtXSuffix( String assetUrl ){
		
		if ( assetUrl != null ) {
			int indexSuffix = assetUrl.indexOf( "@" );
			int indexLastPoint = assetUrl.lastIndexOf( "." );
			
			if ( indexSuffix != -1 && indexLastPoint != -1 && indexLastPoint > indexSuffix ) {
				String s1 = assetUrl.substring( 0, indexSuffix );
				String s2 = assetUrl.substring( indexLastPoint );
				
				assetUrl = s1 + s2;
			}

		}
		return assetUrl;
	}
	
	private String formatIconUrl( String assetUrl, String key1, String key2 ) {
		
		if ( assetUrl == null ) return null;
		
		int indexSystem = assetUrl.indexOf( key1 );
		int indexScreen = assetUrl.indexOf( key2 );
		
		// Rewrites only when key1 comes before key2. With "/img/ios/a/category-icons/b.png", s1 is
		// "/img", s2 is "a" and s3 is "b.png", giving "/img/android/a/category-icons/large/b.png"
		// on a large screen. Otherwise the URL is returned as is.
		if ( indexSystem != -1 && indexScreen != -1 && indexScreen > indexSystem ) {
			String s1 = assetUrl.substring( 0, indexSystem );
			String s2 = assetUrl.substring( indexSystem + key1.length(), indexScreen );
			String s3 = assetUrl.substring( indexScreen + key2.length() );
			
			assetUrl = s1 + "/android/" + s2 + key2 + getInstance().getDeviceLayoutName() + "/" + s3;
		}
		
		return assetUrl;
		
	}
	
	public boolean isLandscape()
	{
		Configuration config = ctx.getResources().getConfiguration();
		return (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
	
	private String getDeviceLayoutName()
	{
		Configuration config = ctx.getResources().getConfiguration();
		// Picks the largest size bucket the screen reaches; a screen below small still gets
		// "normal".
		return config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_XLARGE) ? "xlarge" : 
			config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE) ? "large" :
				config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_NORMAL) ? "normal" : 
					config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_SMALL) ? "small" : "normal";
	}
	
	/**
	 * Set by init and cleared by destroy; every static accessor reads it.
	 */
	private static Toolkit 		instance;
	
	private final Preferences	prefs;
    private final Context	  	ctx;
	
	private CachedImageLoader 	cache;
	
	private float				density;
	
	private int 				screenWidth;
	private int					screenHeight;	
	
	private boolean 			tablet;
}
