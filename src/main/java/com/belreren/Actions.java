/*
 * Catalogs the app's screens and actions, pairing each with an activity or fragment class (at most
 * one of the two), a numeric ID, a page-type string, an icon resource and a boolean flag. The
 * constructor is picked by argument types. All three static lookups scan values() in declaration
 * order and return the first match, so where an ID or class repeats, the earliest constant wins.
 */
package com.belreren;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.belreren.activities.AboutActivity;
import com.belreren.activities.BuyingGuideActivity;
import com.belreren.activities.CbsPlayerActivity;
import com.belreren.activities.FiltersActivity;
import com.belreren.activities.InigmaActivity;
import com.belreren.activities.MainActivity;
import com.belreren.activities.ProfileActivity;
import com.belreren.activities.SearchActivity;
import com.belreren.activities.SignInActivity;
import com.belreren.activities.StoryActivity;
import com.belreren.activities.WebViewActivity;
import com.belreren.controllers.ArticleFragment;
import com.belreren.controllers.GalleryFragment;
import com.belreren.controllers.ReviewsFragment;
import com.belreren.controllers.SplashFragment;
import com.belreren.controllers.VideoFragment;
import com.evlalio.android.Resource;
import com.obrirel.apps.cnet.R;

public enum Actions {
	LOGIN(SignInActivity.class, 1100, Pagetype.REGISTRATION.id, true),
	PROFILE(ProfileActivity.class, 1101, R.string.profile, 0),
	OK(null, 9991, android.R.string.ok, 0),
	CANCEL(null, 9992, android.R.string.cancel, 0),
	QUIT(null, 9999, 0, 0),
	SPLASH_DIALOG(SplashFragment.class, null, -1, Pagetype.SPLASH.id, false),
	
	WEB_VIEW(StoryActivity.class, 6, "web_view", false),
	SPECIAL_FEATURE(WebViewActivity.class, 6, Pagetype.SPECIAL_FEATURE.id, false),

	HOME(MainActivity.class, 1000, Pagetype.FRONT_DOOR.id, true),
	TOPIC_LIST(MainActivity.class, 1001, Pagetype.TOPIC_LIST.id, true),
	
	FEATURED_TAB(MainActivity.class, 1020, Pagetype.TOPIC_LIST.id, true),
	LATEST_TAB(MainActivity.class, 1021, Pagetype.TOPIC_LIST.id, true),

	
	GALLERY(GalleryFragment.class, null, 9, Pagetype.IMAGE_GALLERY.id, true),
	VIDEO(VideoFragment.class, null, 14, Pagetype.VIDEO_PAGE.id, true),

	NEWS(ArticleFragment.class, null, 6, Pagetype.ARTICLE.id, true),
	REVIEW(ReviewsFragment.class, null, 2, Pagetype.PRODUCT_MAIN.id, true),
	REVIEW_SPECS(ReviewsFragment.class, null, 2, Pagetype.PRODUCT_SPECS.id, true),
	REVIEW_SHOP(ReviewsFragment.class, null, 2, Pagetype.PRODUCT_SHOP.id, true),
	REVIEW_USER_REVIEWS(ReviewsFragment.class, null, 2, Pagetype.PRODUCT_USER_REVIEW.id, true),

	SEARCH(SearchActivity.class, 1002, Pagetype.SEARCH.id, true),
	ABOUT(AboutActivity.class, 1003, Pagetype.ABOUT.id, true),
	SEARCH_RESULT(SearchActivity.class, 1002, Pagetype.SEARCH.id, true),
	BUYING_GUIDE(BuyingGuideActivity.class, 1006, Pagetype.BUY_GUIDE.id, true),
	FILTERS_REVIEWS(FiltersActivity.class, 1007, Pagetype.TOPIC_LIST.id, true),
	FILTERS_SEARCH(FiltersActivity.class, 1007, Pagetype.SEARCH.id, true),
	PRODUCT_FINDER(SearchActivity.class, 1009, Pagetype.PRODUCT_FINDER.id, true),
	REGISTRATION(SignInActivity.class, -1, Pagetype.REGISTRATION.id, true),
	COMMENTS(StoryActivity.class, -1, Pagetype.COMMENTS.id, true),
	USER_REVIEWS(ReviewsFragment.class, null, -1, Pagetype.USER_REVIEWS.id, true),
	
	UNKNOWN(null, null, -1, "Unknown", true),
	
	CBSIPLAYER(CbsPlayerActivity.class, -1, Pagetype.VIDEO_PAGE.id, true),
	INIGMA(InigmaActivity.class, 1009, Pagetype.PRODUCT_FINDER.id, true),
	SHARE(null, null, -1, "share", true),
	;

	
	/**
	 * String keys that most constants take as their PAGETYPE; the package-private id field is all
	 * each key carries.
	 */
	public static enum Pagetype {
        /** Product pages keys */
		PRODUCT_MAIN("product_main"),
	    PRODUCT_USER_REVIEW("product_user_review"),
		PRODUCT_SPECS("product_specs"),
		PRODUCT_SHOP("product_shop"),

		/** Article pages keys */
		ARTICLE("article"),
		IMAGE_GALLERY("image_gallery"),
		VIDEO_PAGE("video_page"),

		/** Page templates keys */
		FRONT_DOOR("front_door"),
		TOPIC_LIST("topic_list"),

		/** Section names **/
		SEARCH("search"),
		ABOUT("about"),
		SPECIAL_FEATURE("special_feature"),
		BUY_GUIDE("buy_guide"),
		PRODUCT_FINDER("product_finder"),
		COMMENTS("comments"),
		USER_REVIEWS("user_reviews"),
		REGISTRATION("registration"),
		SPLASH("splash"), 
		;
		final String id;
		
		Pagetype(String n) { id=n; }
	}

	/**
	 * Not unique: 6 is shared by WEB_VIEW, SPECIAL_FEATURE and NEWS, and -1 by several constants,
	 * so valueOf(6) yields WEB_VIEW.
	 */
	public final int ID;

	/**
	 * Null for constants built with a fragment class, and for OK, CANCEL and QUIT.
	 */
	public final Class<? extends Activity> CLASS;
	/**
	 * Set only by the five-argument constructor and null everywhere else.
	 */
	public final Class<? extends Fragment> FRAGCLASS;

	/**
	 * Falls back to the class simple name, then to an empty string when neither a name nor a class
	 * is given.
	 */
	public final String PAGETYPE;
	
	/**
	 * Every constant declared here ends up with 0: PROFILE, OK, CANCEL and QUIT pass 0, and the
	 * other constructors fix it at 0.
	 */
	public final int ICON;
	
	/**
	 * Taken from the boolean argument when there is one; the int-resource constructor always sets
	 * true.
	 */
	public final boolean TYPE;
	
	private Actions(Class<? extends Activity> activityClass, int id, Class<?> vc, int image) {
		ID = id;
		
		CLASS = activityClass;
		FRAGCLASS = null;
		
		ICON = image;
		
		PAGETYPE = (vc==null ? activityClass.getSimpleName() : vc.getSimpleName());
		
		TYPE = true;
	}
	
	/**
	 * Chosen when the third argument is a string resource id, which is resolved once while the
	 * enum initializes. A zero id falls back to the class name, or to an empty string for QUIT,
	 * which has no class.
	 */
	private Actions(Class<? extends Activity> activityClass, int id, int name, int image) {
		ID = id;
		
		CLASS = activityClass;
		FRAGCLASS = null;
		
		ICON = image;
		
		TYPE = true;
		
		if (name != 0)
			PAGETYPE = Resource.getString(name);
		else
			if (CLASS != null) 
				PAGETYPE = CLASS.getSimpleName();
			else 
				PAGETYPE = "";
	}
	
	/**
	 * Used by activity constants whose page type is given as text; the caller supplies TYPE and
	 * ICON is fixed at 0.
	 */
	private Actions(Class<? extends Activity> activityClass, int id, String name, boolean type) {
		ID = id;
		
		CLASS = activityClass;
		FRAGCLASS = null;
		
		ICON = 0;
		
		TYPE = type;
		
		if (name != null) 
			PAGETYPE = name;
		else
			if (CLASS != null) 
				PAGETYPE = CLASS.getSimpleName();
			else 
				PAGETYPE = "";
	}

	
	/**
	 * Used by fragment-backed constants and by UNKNOWN and SHARE. CLASS is left null, so among the
	 * class lookups only fragmentValueOf finds these constants.
	 */
	private Actions(Class<? extends Fragment> fragmentClass, Class<? extends Activity> activityClass, int id, String name, boolean type) {
		ID = id;
		
		CLASS = null;
		FRAGCLASS = fragmentClass;
		
		ICON = 0;
		
		TYPE = type;
		
		if (name != null) 
			PAGETYPE = name;
		else
			if (FRAGCLASS != null) 
				PAGETYPE = FRAGCLASS.getSimpleName();
			else 
				PAGETYPE = "";
	}

	/**
	 * Returns null when nothing matches, unlike the class lookups, which fall back to UNKNOWN. For
	 * example, valueOf(1002) gives SEARCH and never SEARCH_RESULT.
	 */
	public static Actions valueOf(int id) {
		for (Actions a : Actions.values()) {
			if (a.ID == id) return a;
		}
		return null;
	}
	
	/**
	 * Compares classes by reference. ReviewsFragment.class yields REVIEW, the first of its five
	 * constants, and an unlisted fragment yields UNKNOWN.
	 */
	public static Actions fragmentValueOf(Class<? extends Fragment>clazz) {
		for (Actions a : Actions.values()) {
			if (a.FRAGCLASS == clazz) return a;
		}
		return UNKNOWN;
	}
	
	/**
	 * StoryActivity.class yields WEB_VIEW here, not COMMENTS.
	 */
	public static Actions valueOf(Class<? extends Activity>clazz) {
		for (Actions a : Actions.values()) {
			if (a.CLASS == clazz) return a;
		}
		return UNKNOWN;
	}
	
}
