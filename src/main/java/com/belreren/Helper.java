/*
 * Static helpers that open screens through explicit Intents, plus error logging and Class tokens
 * for generic types. The two Actions launchers take the target class from a.CLASS, and the result
 * launcher also uses a.ID as its request code. The other launchers name fixed activity classes and
 * attach extras. Each launcher returns as soon as it hands its Intent to the given Context or
 * Activity, so the receiving screen must read the same extra keys used here.
 */
package com.belreren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belreren.activities.CbsPlayerActivity;
import com.belreren.activities.StoryActivity;
import com.belreren.activities.WebViewActivity;
import com.belreren.model.ItemResultSet;
import com.belreren.model.remote.NavigationItem;
import com.belreren.utils.NavigationItemAdapterFactory;
import com.evlalio.net.RemoteException;
import com.evlalio.util.Utils;

import java.util.List;

public class Helper extends Utils {
	
	public static final String 	ACTION 			= "action";
	public static final String	ASSET 			= "asset";
	public static final String 	ASSET_ID 		= "assetId";
	public static final String	ASSET_TYPE 		= "assetType";
	public static final String 	URL				= "url";
	public static final String 	LABEL			= "label";
	public static final String 	EMAIL			= "email";
	public static final String 	SECTION			= "section";
	public static final String 	SUBSECTION		= "subSection";
	public static final String 	TOPICID			= "topicId";
	public static final String 	SORT			= "sort";
	public static final String 	DEFAULT_IMAGE	= "defaultImage";
	public static final String 	VIDEO_SLUG_ID	= "videoSlugId";
	public static final String 	PRODUCT_SLUG_ID	= "productSlugId";
	public static final String  ARTICLE_SLUG_ID	= "articleSlugId";	
	public static final String 	GALLERY_SLUG_ID	= "gallerySlugId";
	public static final String  SECONDARYTOPICID = "secondaryTopicId";
	public static final String 	REG_ID  		= "regId";
	
	
	
	public static void startActivity( Activity ctx, Actions a ) {
		ctx.startActivity( new Intent( ctx.getApplicationContext(), a.CLASS ) );
	}
	
	/**
	 * The result comes back to the calling activity's onActivityResult with a.ID as the request
	 * code, so each Actions value needs a distinct ID to be told apart there.
	 */
	public static void startActivityForResult( Activity ctx, Actions a ) {
		ctx.startActivityForResult( new Intent( ctx.getApplicationContext(), a.CLASS ), a.ID );
	}
	
	public static void startVideoPlayer(Context context, String videoSlugId, int assetTypeId, String assetTitle)
	{
		Intent videoIntent = new Intent(context, CbsPlayerActivity.class);
		// These three extras use literal keys, not the constants above, and CbsPlayerActivity must
		// read exactly these spellings.
		videoIntent.putExtra("extravVdeoSlug", videoSlugId);
		videoIntent.putExtra("extraAssetTypeOfLauncher", assetTypeId);
		videoIntent.putExtra("extraAssetTitle", assetTitle);
		context.startActivity(videoIntent);
	}
	
	public static void startWebActivity(Context context, String webUrl)
	{
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("extraWebUrl", webUrl);
		context.startActivity(intent);
	}
	
	public static void startNewsActivity(Activity context, NavigationItem asset) {
		Intent  intent  = new Intent(context, StoryActivity.class);
		// The factory object travels inside the Intent, so its type must fit one of the object
		// overloads of Intent.putExtra, such as Serializable or Parcelable.
		intent.putExtra("extraAdapterFactory", new NavigationItemAdapterFactory(asset));
		context.startActivity(intent);
	}

	public static void handleError( Throwable e ) {
		// A RemoteException logs its response code; any other throwable logs its localized
		// message, with the stack trace in both cases.
		if ( e instanceof RemoteException ) Log.e( "CNET", "Failed Request with code: " + ((RemoteException)e).getResponseCode(), e );
		else
			Log.e( "CNET", e.getLocalizedMessage(), e  );
	}
	
	@SuppressWarnings( "unchecked" )
	public static <T> Class<List<T>> listClass() {
		// Java has no List<T>.class literal, so the raw List class is cast through Class<?> to the
		// generic type; T is erased at run time and element types are never checked.
		return (Class<List<T>>)(Class<?>)List.class;
	}
	
	@SuppressWarnings( "unchecked" )
	public static <T> Class<ItemResultSet<T>> itemSetClass() {
		// Same double cast as listClass, giving a typed token for ItemResultSet.
		return (Class<ItemResultSet<T>>)(Class<?>)ItemResultSet.class;
	}
}
