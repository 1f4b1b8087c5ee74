/*
 * Sends analytics hits through the Adobe ADMS_Measurement shared instance, turning app tracking
 * tags into page views and named events. Each public track method checks its tag, calls
 * createDefaultData to clear and refill the common variables, adds its own props and eVars, then
 * sends either a page view with trackAppState or an event with trackEvents. Logical variable and
 * event names become numeric ids and sent event strings through the two maps supplied by
 * init(Omnimap); until that call both maps are empty, so addVar and trackEvent do nothing. The
 * measurement instance is used without null checks in the track methods, so init(Context) or
 * startActivity must run first. Navigation clicks store globalSection and globalSubsection, which
 * toHier later reuses for tags that ask for the global location.
 */
package com.belreren.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.belreren.Actions;
import com.belreren.EditionManager;
import com.belreren.libtpapp.util.LibTPAppAnalyticsHelper;
import com.evlalio.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Omniture {

	private static String TAG = "CNET:OT";
	public static final boolean DEBUG = false;

	/**
	 * The production suite id is also sent as the platform variable in createDefaultData;
	 * TRACKING_RSID_PROD joins it with a second suite, comma separated, for configureMeasurement.
	 */
	private static final String V5_PROD = "YOUR_REPORT_SUITE_ID";
	private static final String V5_DEV = "YOUR_REPORT_SUITE_ID-dev";
	private static final String TRACKING_SERVER = "metrics.tracking.example";
	private static final String TRACKING_RSID_PROD = V5_PROD + ",YOUR_GLOBAL_REPORT_SUITE_ID";
	private static final String TRACKING_RSID_DEV = V5_DEV + ",YOUR_GLOBAL_REPORT_SUITE_ID-dev";
	/**
	 * Key under which the tracking server is put into every context data table built by
	 * createDefaultData.
	 */
	private static final String TRACKING_SERVER_PARAM = "tracking server";

	// events
	private static final String ASSET_VIEW_EV = "assetView";
	/**
	 * Event constants are logical keys looked up in the events map by trackEvent, not the strings
	 * sent; a key missing from the map means that event is dropped without any log.
	 */
	private static final String USER_REVIEW_EV = "userReview";
	private static final String SHARE_EV = "share";
	private static final String INTERACTION_EV = "interaction";
	private static final String SEARCH_EV = "search";
	private static final String IMAGE_VIEW_EV = "imageView";
	private static final String EDITORIAL_CONTENT_EV = "editorialContentView";
	private static final String COMMENT_SUBMIT_EV = "commentSubmit";
	private static final String REGISTRATION_LOGIN_EV = "successfulLogin";
	private static final String REGISTRATION_OPEN_EV = "openRegistration";
	private static final String REGISTRATION_FORGOT_PASSWORD_EV = "forgotPassword";
	private static final String REGISTRATION_CONFIRMED_EV = "confirmedRegistration";
	private static final String REGISTRATION_COMPLETE_EV = "completeRegistration";
	private static final String VIDEO_PLAY_EV = "videoPlay";
	private static final String VIDEO_COMPLETE_EV = "videoComplete";
	private static final String VIDEO_AD_START_EV = "videoAdStart";
	private static final String VIDEO_AD_COMPLETE_EV = "videoAdComplete";
	private static final String VIDEO_QUARTILE_25 = "video25";
	private static final String VIDEO_QUARTILE_50 = "video50";
	private static final String VIDEO_QUARTILE_75 = "video75";
	

	/**
	 * Public labels used as interaction descriptions; the nav label has the tapped item's
	 * subsection appended by trackNavigationItemClicked.
	 */
	public static final String OMNITURE_LABEL_TAP_PIPE_COMMENT = "tap|comment";
	public static final String OMNITURE_LABEL_TAP_PIPE_EDITORIAL_REVIEW = "tap|editorial_review";
	public static final String OMNITURE_LABEL_TAP_PIPE_NAV = "tap|nav_";

	/**
	 * Written only by trackNavigationItemClicked and empty until the first navigation click.
	 */
	private static String globalSection = "";
	private static String globalSubsection = "";
	/**
	 * Null until init(Context), startActivity or stopActivity fetches the shared instance.
	 */
	private static ADMS_Measurement omniture;

	/**
	 * Both maps start as immutable empty maps and are replaced wholesale by init(Omnimap); lookups
	 * on them return null until then.
	 */
	private static Map<String, String> events = Collections.emptyMap();
	private static Map<String, Omnivar> vars = Collections.emptyMap();

	/**
	 * Configures the shared instance with the production report suite list and tracking server;
	 * the dev list is not chosen here.
	 */
	public static void init(Context ctx) {
		omniture = ADMS_Measurement.sharedInstance(ctx);

		String rsid = TRACKING_RSID_PROD;

		omniture.configureMeasurement(rsid, TRACKING_SERVER);
	}

	/**
	 * May run before or after init(Context), but must precede tracking for any variable or event
	 * to be sent.
	 */
	public static void init(Omnimap map) {
		events = map.getEventMap();
		vars = map.getVarMap();
	}

	/**
	 * Falls back to the activity as context for the shared instance when init(Context) has not
	 * run, then forwards the lifecycle start.
	 */
	public static void startActivity(Activity activity) {		
		Log.d(TAG, "Start Lifecycle events: " + activity);
		if(omniture==null){
			omniture = ADMS_Measurement.sharedInstance(activity);
		}

		omniture.startActivity(activity);
	}

	/**
	 * Uses the no-argument shared instance when nothing has been fetched yet, then forwards the
	 * lifecycle stop.
	 */
	public static void stopActivity() {
		Log.d(TAG, "Stop Lifecycle events ");
		if (omniture == null) {
			omniture = ADMS_Measurement.sharedInstance();
		}
		omniture.stopActivity();
	}

	/**
	 * Track a screen (page) view.
	 * 
	 * @param tag
	 */
	public static void trackScreenView(TrackingTag tag) {
		if (validTag(tag)) {
			// createDefaultData must come first because it clears all variables; the calls after
			// it add or overwrite values on top of that fresh state.
			Hashtable<String, Object> data = createDefaultData(tag);
			addHierarchy(tag);
			addChannel(tag);
			addEvarValue(Vars.PAGE_SECTION_TYPE.name);

			if (tag.getTopicId() != null) {
				addVar(Vars.PRIMARY_TOPIC.name, tag.getTopicId());
			}

			//Adding the view GUID here
			UUID uuid = UUID.randomUUID();
			// A fresh random GUID per call gives each page view its own id.
			addVar(Vars.VIEW_GUID.name, uuid.toString());

			// The app state (page name) is set in createDefaultData only when the tag has an
			// action; without one no page view is sent here, only a warning.
			if (omniture.getAppState() != null) {
				if (data != null) {
					omniture.trackAppState(omniture.getAppState(), data);
					LibTPAppAnalyticsHelper.omnitureAuditScreenView();
					String tempOmnitureHit = omniture.toString();
					String tempOmnitureHitAppState = omniture.getAppState().toString();
					Log.d(TAG,"omniture hit > " +  tempOmnitureHit);
					Log.d(TAG,"omniture hit > " +  tempOmnitureHitAppState);
				} else {
					Log.w(TAG, "Tracking data is null.");
				}
			} else {
				Log.w(TAG,"Something is wrong, AppState is null and it should not be.");
			}
		}
	}

	/**
	 * Track a screen (page) view.
	 * 
	 * @param tag
	 */
	public static void trackScreenView(AssetTag tag) {
		// Same flow as the TrackingTag overload, plus asset id, title and type, each set only when
		// non-null.
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			addHierarchy(tag);
			addChannel(tag);
			addEvarValue(Vars.PAGE_SECTION_TYPE.name);

			if (tag.getId() != null) {
				addVar(Vars.ASSET_ID.name, tag.getId());
			}
			if (tag.getTitle() != null) {
				addVar(Vars.ASSET_TITLE.name, tag.getTitle());
			}
			if (tag.getType() != null) {
				addVar(Vars.ASSET_TYPE.name, tag.getType());
			}
			if (tag.getTopicId() != null) {
				addVar(Vars.PRIMARY_TOPIC.name, tag.getTopicId());
			}
			//Adding the view GUID here
			UUID uuid = UUID.randomUUID();
			addVar(Vars.VIEW_GUID.name, uuid.toString());
			omniture.trackAppState(omniture.getAppState(), data);
		}
	}

	/**
	 * Track asset view (e.g., an article, a review).
	 * 
	 * @param tag
	 */
	public static void trackAssetSelected(AssetTag tag) {
		// Sends two hits from the same data table and variable state: assetView, then interaction
		// with its description layered on top, so the interaction hit still carries the asset
		// variables. Example: section "Reviews", subsection "Phones" gives toHier "reviews|phones"
		// and interaction "tap|reviews|phones".
		if (validTag(tag)) {
			addHierarchy(tag);
			addChannel(tag);

			// createDefaultData clears variables and then sets hierarchy and channel again itself.
			Hashtable<String, Object> data = createDefaultData(tag);
			addAssetParams(tag);
			trackEvent(ASSET_VIEW_EV, data);

			// Also send an interaction
			addInteractionParams("tap|" + toHier(tag), tag);
			trackEvent(INTERACTION_EV, data);
		}
	}

	/**
	 * Track when the user views editorial content.
	 * 
	 * @param tag
	 */
	public static void trackEditorialContentView(AssetTag tag) {
		// Same two-hit pattern as trackAssetSelected, with a fixed editorial label as the
		// interaction.
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			addChannel(tag);
			addAssetParams(tag);
			trackEvent(EDITORIAL_CONTENT_EV, data);

			// Also send an interaction
			addInteractionParams(OMNITURE_LABEL_TAP_PIPE_EDITORIAL_REVIEW, tag);
			trackEvent(INTERACTION_EV, data);
		}
	}

	/**
	 * Track an interaction.
	 * 
	 * @param interactionDesc
	 * @param tag
	 */
	public static void trackClickEvent(String interactionDesc, TrackingTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			addInteractionParams(interactionDesc, tag);
			// These strings are built only for the debug log; the sent hit carries just the
			// lower-cased interactionDesc.
			String tempOmnitureHit = OMNITURE_LABEL_TAP_PIPE_NAV + "|" + globalSection.toString() + ",," + interactionDesc;
			String tempOmnitureHitSubsection = globalSubsection.toString();
			Log.d(TAG,"omniture hit > " +  tempOmnitureHit);
			Log.d(TAG,"omniture hit > " +  tempOmnitureHitSubsection);
			trackEvent(INTERACTION_EV, data);
		}
	}

	/**
	 * Track when the user submits a comment.
	 * 
	 * @param tag
	 */
	public static void trackCommentSubmit(AssetTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			addInteractionParams(OMNITURE_LABEL_TAP_PIPE_COMMENT, tag);
			// Concatenating with an empty string turns the comment id into text for the asset id
			// slot.
			addVar(Vars.ASSET_ID.name, tag.getCommentId() + "");

			if (tag.getType() != null) {
				addVar(Vars.ASSET_TYPE.name, tag.getType());
			}

			trackEvent(COMMENT_SUBMIT_EV, data);
		}
	}

	/**
	 * Track the user clicking on a menu item.
	 * 
	 * @param tag
	 */
	public static void trackNavigationItemClicked(TrackingTag tag) {
		// Without a non-empty subsection nothing is sent and the global section and subsection
		// stay unchanged.
		if (validTag(tag) && !Utils.isEmpty(tag.getSubSection())) {
			String name = tag.getSubSection();

			// Stored before building data so that toHier, for this hit and later tags using the
			// global location, sees the new subsection.
			globalSection = tag.getSection();
			globalSubsection = tag.getSubSection();
			Actions screen = Analytics.getScreen();
			// Overwrites the caller's tag action with the current screen, so the page type and
			// page name describe the screen where the item was tapped.
			tag.setAction(screen);
			Hashtable<String, Object> data = createDefaultData(tag);

			// Example: subsection "News" gives "tap|nav_news" after addInteractionParams
			// lower-cases it.
			addInteractionParams(OMNITURE_LABEL_TAP_PIPE_NAV + name, tag);
			
			LibTPAppAnalyticsHelper.omnitureAuditNavItemClicked(screen.toString()+","+name);
			
			trackEvent(INTERACTION_EV, data);
		}
	}

	/**
	 * Track a user attempting to reset their password.
	 * 
	 * @param tag
	 */
	public static void trackForgotPassword(RegistrationTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			trackEvent(REGISTRATION_FORGOT_PASSWORD_EV, data);
		}
	}

	/**
	 * Track when the user goes to register.
	 * 
	 * @param tag
	 */
	public static void trackRegistrationOpen(RegistrationTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			trackEvent(REGISTRATION_OPEN_EV, data);
		}
	}

	/**
	 * Track when registration completes.
	 * 
	 * @param tag
	 */
	public static void trackRegistrationComplete(RegistrationTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			trackEvent(REGISTRATION_COMPLETE_EV, data);
		}
	}

	/**
	 * Track when the user confirms their registration.
	 * 
	 * @param tag
	 */
	public static void trackRegistrationConfirmed(RegistrationTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			trackEvent(REGISTRATION_CONFIRMED_EV, data);
		}
	}

	/**
	 * Track when the user logs in.
	 * 
	 * @param tag
	 */
	public static void trackRegistrationLogin(RegistrationTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			// The username goes into eVar 69 while prop 69 gets a fixed value.
			addRegistrationParams(tag.getUsername());
			trackEvent(REGISTRATION_LOGIN_EV, data);
		}
	}

	/**
	 * Track a photo view when seen in a carousel.
	 * 
	 * @param tag
	 */
	public static void trackCarouselPhotoView(AssetTag tag) {
		trackPhoto("tap||carousel_image_", tag);
	}

	/**
	 * Track when a user clicks on a photo from the gallery page.
	 * 
	 * @param tag
	 */
	public static void trackGalleryPhotoView(AssetTag tag) {
		trackPhoto("tap|image_gallery_", tag);
	}

	private static void trackPhoto(String interactionDesc, AssetTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			// Example: gallery position 3 gives "tap|image_gallery_p3"; the carousel prefix gives
			// "tap||carousel_image_p3".
			addInteractionParams(interactionDesc + "p" + tag.getPos(), tag);
			addAssetParams(tag);
			trackEvent(IMAGE_VIEW_EV, data);
		}
	}

	/**
	 * Track when a user swipes to see a photo from the gallery page viewer.
	 * 
	 * @param tag
	 */
	public static void trackPhotoSwipe(AssetTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			String title = tag.getTitle();

			if (title != null) {
				// Spaces become hyphens; a null title is appended as the text "null". Example:
				// position 2, title "Red Car" gives "swipe|gallery_main_image|pos-2|red-car" after
				// lower-casing.
				title = title.replace(" ", "-");
			}

			addInteractionParams("swipe|gallery_main_image|pos-" + tag.getPos() + "|" + title, tag);
			trackEvent(INTERACTION_EV, data);
		}
	}

	/**
	 * Track when the user clicks a share button.
	 * 
	 * @param socialId
	 *            The social network they're shared to
	 * @param tag
	 */
	public static void trackShare(int socialId, AssetTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			// The social id is sent as its decimal text in the share type variable.
			addVar(Vars.SHARE_TYPE.name, socialId + "");
			addInteractionParams("tap|share", tag);
			trackEvent(SHARE_EV, data);
		}
	}

	/**
	 * Track when a video starts playing.
	 * 
	 * @param tag
	 */
	public static void trackVideoPlay(AssetTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			// All video methods follow this pattern: default data, optional video id and title,
			// then one event.
			addVideoParams(tag.getId(), tag.getTitle());
			trackEvent(VIDEO_PLAY_EV, data);
		}
	}

	/**
	 * Track when a video playback completes.
	 * 
	 * @param tag
	 */
	public static void trackVideoComplete(AssetTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			addVideoParams(tag.getId(), tag.getTitle());
			trackEvent(VIDEO_COMPLETE_EV, data);
		}
	}

	/**
	 * Track when an ad before or during video playback starts.
	 * 
	 * @param tag
	 */
	public static void trackVideoAdStart(AssetTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			addVideoParams(tag.getId(), tag.getTitle());
			trackEvent(VIDEO_AD_START_EV, data);
		}
	}

	/**
	 * Track when an ad before or during video playback completes.
	 * 
	 * @param tag
	 */
	public static void trackVideoAdComplete(AssetTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			addVideoParams(tag.getId(), tag.getTitle());
			trackEvent(VIDEO_AD_COMPLETE_EV, data);
		}
	}

	/**
	 * Track when a video reaches a 25%, 50%, or 75% duration of playback.
	 * 
	 * @param tag
	 * @param progress
	 *            the quartile of playback: 25, 50, 75
	 */
	public static void trackVideoProgress(AssetTag tag, int progress) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			addVideoParams(tag.getId(), tag.getTitle());

			// Only 25, 50 and 75 send an event; any other value sets the variables but sends
			// nothing.
			if (progress == 25) {
				trackEvent(VIDEO_QUARTILE_25, data);
			} else if (progress == 50) {
				trackEvent(VIDEO_QUARTILE_50, data);
			} else if (progress == 75) {
				trackEvent(VIDEO_QUARTILE_75, data);
			}
		}
	}

	/**
	 * Track when a user searches within the app.
	 * 
	 * @param clickItem
	 *            The clicked item
	 * @param filters
	 *            Any dimension filters
	 * @param term
	 *            The search term
	 * @param tag
	 */
	public static void trackSearch(String clickItem, Map<String, String> filters, String term, TrackingTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			addSearchParams(filters, term);
			addInteractionParams("tap|" + clickItem, tag);
			// Runs after createDefaultData, so it replaces the page type set there; example:
			// clickItem "results" gives "results|native app".
			addVar(Vars.PAGE_TYPE.name, clickItem + "|native app");
			trackEvent(SEARCH_EV, data);
		}
	}

	/**
	 * Track when a user reviews a product review.
	 * 
	 * @param tag
	 */
	public static void trackUserReview(AssetTag tag) {
		if (validTag(tag)) {
			Hashtable<String, Object> data = createDefaultData(tag);
			addChannel(tag);
			addUserReviewParams(tag);
			trackEvent(USER_REVIEW_EV, data);
		}
	}

	/**
	 * Checks whether the provided Tracking Tag is valid.
	 * 
	 * @param tag
	 *            the Tracking Tag
	 * @return whether the Tracking Tag is valid
	 */
	private static boolean validTag(TrackingTag tag) {
		// Only null is rejected; a tag with empty fields still passes.
		boolean isValid = true;

		if (tag == null) {
			Log.w(TAG, "The provided Tracking Tag is null");
			isValid = false;
		}

		return isValid;
	}

	private static void trackEvent(String eventName, Hashtable<String, Object> data) {
		// An unmapped name sends nothing; the audit helper is called only when an event is sent.
		String event = events.get(eventName);

		if (event != null) {
			if (data != null) {
				omniture.trackEvents(event, data);
				LibTPAppAnalyticsHelper.omnitureAuditEvent(event, data);
			} else {
				omniture.trackEvents(event);				
				LibTPAppAnalyticsHelper.omnitureAuditEvent(event, data);
			}
		}
	}

	private static void addChannel(TrackingTag tag) {
		if (tag != null && tag.getSection() != null) {
			// The channel is the tag's section lower-cased; a null section leaves the channel as
			// it was.
			omniture.setChannel(tag.getSection().toLowerCase());
		}
	}

	private static void addHierarchy(TrackingTag tag) {
		if (tag != null) {
			String pagetype = "";
			Actions screen = tag.getAction();

			if (screen != null) {
				pagetype = screen.PAGETYPE;
			}

			// toHier needs a non-null tag, guaranteed by the check above.
			String hier = toHier(tag);

			if (!Utils.isEmpty(hier)) {
				// Example: section "News", subsection "Apple", page type "door" gives
				// "news|apple|door"; an empty hierarchy drops the page type and leaves "cnet:"
				// alone.
				hier += "|" + pagetype;
			} else {
				hier = "";
			}

			omniture.setHier(1, "cnet:" + hier);
			// Reads the value back so the hierarchy variable holds exactly the string set on hier
			// 1, prefix included.
			addVar(Vars.HIERARCHY.name, omniture.getHier(1));
		}
	}

	private static void addAssetParams(AssetTag tag) {
		addHierarchy(tag);
		addChannel(tag);
		addEvarValue(Vars.PAGE_SECTION_TYPE.name);
		// Unlike the optional fields below, the id is set even when null, and a null title becomes
		// the text "null".
		addVar(Vars.ASSET_ID.name, tag.getId());
		addVar(Vars.ASSET_TITLE.name, tag.getTitle() + "");

		if (tag.getType() != null) {
			addVar(Vars.ASSET_TYPE.name, tag.getType());
		}

		String primaryTopic = tag.getTopicId();

		if (primaryTopic != null) {
			addVar(Vars.PRIMARY_TOPIC.name, primaryTopic);
		}

		// Add secondary topics and authors
		List<String> topics = new ArrayList<String>();
		String secondaryTopics = tag.getSecondaryTopicId();

		if (!Utils.isEmpty(secondaryTopics)) {
			topics.add(secondaryTopics);
		}

		if (!Utils.isEmpty(topics)) {
			String s = "";
			for (String topic : topics) {
				s += "|" + topic;
			}

			omniture.setListVar(2, s.toLowerCase());
		}

		if (tag.getAuthor() != null) {
			// Authors go into list var 3 without lower-casing.
			omniture.setListVar(3, tag.getAuthor());
		}
	}

	private static void addInteractionParams(String interactionDesc, TrackingTag tag) {
		// interactionDesc must be non-null because it is lower-cased.
		addVar(Vars.INTERACTION.name, interactionDesc.toLowerCase());
		addEvarValue(Vars.PAGE_SECTION_TYPE.name);
	}

	private static void addRegistrationParams(String username) {
		if (username != null) {
			// Props are based off the Omniture definitions
			omniture.setProp(69, "D=c69");
			omniture.setEvar(69, username);
		}
	}

	private static void addSearchParams(Map<String, String> filters, String term) {
		addVar(Vars.SEARCH_TERM.name, term);

		if (filters != null) {
			// Example: filters {brand=Acme, os=android} give "brand:Acme|os:android", in the map's
			// iteration order; an empty map still sets an empty string, and a null map leaves the
			// variable untouched.
			StringBuilder builder = new StringBuilder();

			for (Map.Entry<String, String> e : filters.entrySet()) {
				builder.append(e.getKey()).append(":").append(e.getValue());
				builder.append("|");
			}

			// If anything was added, remove last |
			if (builder.length() > 0) {
				// Removes the trailing separator that the loop adds after every entry.
				builder.deleteCharAt(builder.length() - 1);
			}

			addVar(Vars.SEARCH_DIMENSIONS.name, builder.toString());
		}
	}

	private static void addUserReviewParams(AssetTag tag) {
		if (tag.getId() != null) {
			addVar(Vars.ASSET_ID.name, tag.getId());
		}

		if (tag.getTitle() != null) {
			addVar(Vars.ASSET_TITLE.name, tag.getTitle());
		}

		if (tag.getType() != null) {
			addVar(Vars.ASSET_TYPE.name, tag.getType());
		}
	}

	private static void addVideoParams(String id, String title) {
		if (id != null) {
			addVar(Vars.VIDEO_ID.name, id);
		}

		if (title != null) {
			addVar(Vars.VIDEO_TITLE.name, title);
		}
	}

	private static void addEvarValue(String name) {
		// Uses the variable's own fixed eVar value from the map rather than a caller value;
		// unknown names are skipped.
		Omnivar omnivar = vars.get(name);

		if (omnivar != null) {
			addVar(omnivar, omnivar.evarValue);
		}
	}

	private static void addVar(String name, String value) {
		addVar(vars.get(name), value);
	}

	/**
	 * Sets prop and eVar with the same numeric id: the prop gets the map's fixed propValue, the
	 * eVar gets the given value. A null Omnivar, from an unmapped name, makes this a no-op.
	 */
	private static void addVar(Omnivar omnivar, String value) {
		if (omnivar != null) {
			omniture.setProp(omnivar.id, omnivar.propValue);
			omniture.setEvar(omnivar.id, value);
		}
	}

	private static Hashtable<String, Object> createDefaultData(TrackingTag tag) {
		// Clearing here is why every track method calls this first; values set before it are lost.
		omniture.clearVars();

		// Custom Variables
		addVar(Vars.EXPERIENCE.name, "native app");
		addVar(Vars.PLATFORM.name, V5_PROD);
		addVar(Vars.EDITION.name, EditionManager.getInstance().getEdition());
		addEvarValue(Vars.USER_AGENT.name);

		addHierarchy(tag);
		addChannel(tag);

		Hashtable<String, Object> data = new Hashtable<String, Object>();
		// The returned table holds only the tracking server entry; callers pass it unchanged to
		// trackAppState or trackEvents.
		data.put(TRACKING_SERVER_PARAM, TRACKING_SERVER);
		addChannel(tag);

		if (tag != null && tag.getAction() != null) {
			// Page type and page name are set only when the tag has an action.
			setPageInfo(tag.getSection(), toPageName(tag), tag.getAction().PAGETYPE);
		}

		return data;
	}

	/**
	 * Sets the page type and the page name ("cnet:/channel..." built from the
	 * topic).
	 * 
	 * @param channel
	 * @param topic
	 * @param pagetype
	 */
	private static void setPageInfo(String channel, String topic, String pagetype) {
		addVar(Vars.PAGE_TYPE.name, pagetype);

		// eVar 20, when set, replaces the topic
		String pageName = omniture.getEvar(20);

		if (Utils.isEmpty(topic)) {
			topic = "";
		}

		// Override page name
		if (pageName != null) {
			topic = pageName;
		}

		if (channel != null) {
			channel = channel.toLowerCase();

			// Example: channel "News" and topic "news/apple" already start with "news", stay
			// unchanged, and end as "cnet:/news/apple".
			if (!topic.startsWith(channel)) {
				topic = channel + topic;
			}
		}

		// Spaces become hyphens, e.g. "news/iphone review" becomes "news/iphone-review".
		topic = topic.replace(" ", "-");

		// Make sure the topic starts with a /
		if (!topic.startsWith("/")) {
			topic = "/" + topic;
		}

		omniture.setAppState("cnet:" + topic);
	}

	/**
	 * Takes the Tracking Tag and returns a name structured by
	 * "section/subsection/custom variable". Asset tags also include the title
	 * before the custom variable.
	 * 
	 * @param tag
	 */
	private static String toPageName(TrackingTag tag) {
		String pageName;

		// The formatTag overloads are picked by static type, so the cast is needed to reach the
		// AssetTag version that adds the title.
		if (tag instanceof AssetTag) {
			pageName = formatTag((AssetTag) tag, "/");
		} else {
			pageName = formatTag(tag, "/");
		}

		return pageName;
	}

	/**
	 * Unlike the TrackingTag version, subsection, title and custom var are each optional. Example:
	 * "News", "Apple", "iPhone Review", no custom var gives "news/apple/iphone review"; an empty
	 * section gives "".
	 */
	private static String formatTag(AssetTag tag, String delim) {
		String formatted = "";

		if (tag != null) {
			String section = tag.getSection();

			if (section == null) {
				section = "";
			}

			if (!Utils.isEmpty(section)) {
				String subSection = tag.getSubSection();

				if (!Utils.isEmpty(subSection)) {
					section += delim + subSection;
				}

				String title = tag.getTitle();

				if (!Utils.isEmpty(title)) {
					section += delim + title;
				}

				String customVariable = tag.getCustomVar();

				if (!Utils.isEmpty(customVariable)) {
					section += delim + customVariable;
				}
			}

			formatted = section.toLowerCase();
		}

		return formatted;
	}

	/**
	 * Turns the Tracking Tag into a hierarchy string (section|subsection|custom
	 * variable). Uses the global subsection if the tag has no subsection and
	 * the tag uses the global location.
	 * 
	 * @param tag
	 */
	private static String toHier(TrackingTag tag) {
		String hierarchy;

		// The clone keeps the caller's tag unchanged while borrowing the last navigation
		// subsection.
		if (Utils.isEmpty(tag.getSubSection()) && tag.isUseGlobalLocation()) {
			TrackingTag newTag = tag.clone();
			newTag.setSubSection(globalSubsection);
			// Both calls resolve to the TrackingTag overload by static type, so the hierarchy
			// never includes an asset title.
			hierarchy = formatTag(newTag, "|");
		} else {
			hierarchy = formatTag(tag, "|");
		}

		return hierarchy;
	}

	/**
	 * The custom var is added only with a subsection. Example: section "News", no subsection,
	 * custom "x" gives "news".
	 */
	private static String formatTag(TrackingTag tag, String delim) {
		String formatted = "";

		if (tag != null) {
			String section = tag.getSection();

			if (section == null) {
				section = "";
			}

			if (!Utils.isEmpty(section)) {
				String subSection = tag.getSubSection();

				if (!Utils.isEmpty(subSection)) {
					section += delim + subSection;

					// Only add custom if subsection exists
					String customVariable = tag.getCustomVar();

					if (!Utils.isEmpty(customVariable)) {
						section += delim + customVariable;
					}
				}
			}

			formatted = section.toLowerCase();
		}

		return formatted;
	}

	/**
	 * Debug helpers log the measurement instance's current state; debugVars prints only ids whose
	 * eVar or prop is non-empty, as "v<id>/c<id>: eVar/prop".
	 */
	private static void debugAnalytics(String event) {
		Log.d(TAG, "--- Begin ---");
		Log.d(TAG, "Event: " + event);
		Log.d(TAG, "Tracking server: " + omniture.getTrackingServer());
		Log.d(TAG, "Report Suite: " + omniture.getReportSuiteIDs());
		Log.d(TAG, "Heir1: " + omniture.getHier(1));
		Log.d(TAG, "Channel: " + omniture.getChannel());
		Log.d(TAG, "Page name: " + omniture.getAppState());
		Log.d(TAG, "Secondary Topics: " + omniture.getListVar(2));
		Log.d(TAG, "Authors: " + omniture.getListVar(3));
		debugAll();
		Log.d(TAG, "---  End  ---");
	}

	private static void debugPageView() {
		Log.d(TAG, "Hier: " + omniture.getHier(1));
		Log.d(TAG, "Channel: " + omniture.getChannel());
		debugVars(new int[] { 2, 3, 5, 6, 9, 10, 11, 20, 22, 30 });
	}

	private static void debugInteraction() {
		Log.d(TAG, "Hier: " + omniture.getHier(1));
		Log.d(TAG, "Channel: " + omniture.getChannel());
		debugVars(new int[] { 2, 3, 5, 6, 9, 10, 11, 46 });
	}

	private static void debugAssetView() {
		Log.d(TAG, "Hier: " + omniture.getHier(1));
		Log.d(TAG, "Secondary Topics: " + omniture.getListVar(2));
		Log.d(TAG, "Authors: " + omniture.getListVar(3));
		debugVars(new int[] { 2, 3, 5, 6, 9, 10, 11, 20, 22, 23, 24, 30 });
	}

	private static void debugImageView() {
		Log.d(TAG, "Hier: " + omniture.getHier(1));
		debugVars(new int[] { 2, 3, 5, 6, 9, 10, 11, 20, 22, 23, 30, 46 });
	}

	private static void debugSearch() {
		Log.d(TAG, "Hier: " + omniture.getHier(1));
		debugVars(new int[] { 2, 3, 5, 6, 9, 10, 11, 41, 42 });
	}

	private static void debugVars(int[] vars) {
		for (int x : vars) {
			String prop = omniture.getProp(x);
			String evar = omniture.getEvar(x);

			if (!Utils.isEmpty(evar) || !Utils.isEmpty(prop)) {
				Log.d(TAG, "v" + x + "/c" + x + ": " + evar + "/" + prop);
			}
		}
	}

	private static void debugAll() {
		debugVars(new int[] { 2, 3, 5, 6, 9, 10, 11, 20, 22, 23, 24, 25, 27, 30, 31, 40, 41, 42, 46 });
	}

	/**
	 * Logical names are the keys into the vars map; numeric ids and fixed values come from the
	 * Omnimap, not from this enum.
	 */
	private static enum Vars {
		ASSET_COLLECTION("assetCollection"),
		ASSET_ID("assetId"),
		ASSET_TITLE("assetTitle"),
		ASSET_TYPE("assetType"),
		EDITION("edition"),
		EXPERIENCE("experience"),
		HIERARCHY("hierarchy"),
		INTERACTION("interaction"),
		PAGE_TYPE("pageType"),
		SHARE_TYPE("shareType"),
		PAGE_SECTION_TYPE("pageSectionType"),
		PRIMARY_TOPIC("primaryTopic"),
		PLATFORM("platform"),
		SEARCH_DIMENSIONS("searchDimensions"),
		SEARCH_TERM("searchTerm"),
		VIDEO_ID("videoId"),
		VIDEO_TITLE("videoTitle"),
		USER_AGENT("userAgent"),
		VIEW_GUID("viewGUID");

		final String name;

		private Vars(String s) {
			name = s;
		}
	}

	/**
	 * Returns the section stored by the last navigation click, or "" before any.
	 */
	public static String globalSection() {
		return globalSection;
	}

	public static String globalSubsection() {
		return globalSubsection;
	}

	/**
	 * May return null before init(Context), startActivity or stopActivity has run.
	 */
	public static ADMS_Measurement getOmnitureInstance() {
		return omniture;
	}
}
