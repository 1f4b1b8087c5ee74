/*
 * Builds and adjusts TrackingTag objects by setting section, subsection and action from navigation
 * items or fixed channels. Most update methods work on tag.clone() and return that clone.
 * updateTrackingTagHomeNewsItem instead edits and returns the tag it was given. Every update
 * method returns null for a null tag.
 */
package com.belreren.libtpapp.util;

import com.belreren.Actions;
import com.belreren.model.remote.NavigationItem;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;

import java.util.Hashtable;

public class LibTPAppAnalyticsHelper {
	public static final String LABEL_BACK = "back";
	public static final String LABEL_FILTERS = "filters";
	public static final String LABEL_SORT = "sort";
	public static final String LABEL_BUY_GUIDE = "buy_guide";
	public static final String LABEL_SEARCH = "search";
	public static final String LABEL_LATEST = "latest";
	public static final String LABEL_FEATURED = "featured";
	
	private static String LABEL_OMNITURE_HIT = "omniture hit > ";
	
	private static final String LABEL_FRONT_DOOR = "front_door";
	private static final String LABEL_HOME = "home";
	
	private static String TAG = "AnaylticsHelper";
	
	public LibTPAppAnalyticsHelper() {}
	
	public static void omnitureAuditScreenView() {
	}
	
	public static void omnitureAuditNavItemClicked(String auditName) {
	}
	
	public static void omnitureAuditEvent(String value, Hashtable<String, Object> data) {
	}
	
	/**
	 * Builds a tag with an empty first argument and the front-door label, then works on its clone,
	 * setting the section to home and the action to HOME.
	 */
	public static TrackingTag createTrackingTagHomeFrontDoor() {
		TrackingTag tag = new TrackingTag("", LABEL_FRONT_DOOR);
		tag = tag.clone();
		tag.setSection(LABEL_HOME);
		tag.setAction(Actions.HOME);
		return tag;
	}

	/**
	 * A null masterData or item leaves an empty section or subsection. The action is HOME only
	 * when item is non-null and isHome() is true; otherwise it is TOPIC_LIST.
	 */
	public static TrackingTag updateTrackingTagHomeNewsItem(TrackingTag tag, NavigationItem masterData,
			NavigationItem item) {
		if (tag != null) {
			tag.setSection(masterData != null ? masterData.getName() : "");
			tag.setSubSection(item != null ? item.getName() : "");
			tag.setAction(item != null && item.isHome() ? Actions.HOME : Actions.TOPIC_LIST);
		}
		return tag;
	}

	public static TrackingTag updateTrackingTagHomeSearch(TrackingTag tag) {
		if (tag != null) {
			tag = tag.clone();
			// name() gives the enum constant's identifier, which is used as the section string.
			tag.setSection(Analytics.Channel.SEARCH.name());
			tag.setAction(Actions.SEARCH);
		}
		return tag;
	}

	/**
	 * Sets section and subsection only; the action is left as clone() returns it.
	 */
	public static TrackingTag updateTrackingTagNavViewNewsItem(TrackingTag tag, NavigationItem masterData,
			NavigationItem item) {
		if (tag != null) {
			tag = tag.clone();
			tag.setSection(masterData != null ? masterData.getName() : "");
			tag.setSubSection(item != null ? item.getName() : "");
		}
		return tag;
	}

	/**
	 * Uses the REVIEWS channel name as the section and TOPIC_LIST as the action.
	 */
	public static TrackingTag updateTrackingTagStoryItemsViewTopic(TrackingTag tag) {
		if (tag != null) {
			tag = tag.clone();
			tag.setSection(Analytics.Channel.REVIEWS.name());
			tag.setAction(Actions.TOPIC_LIST);
		}
		return tag;
	}

}
