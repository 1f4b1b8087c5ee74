/*
 * Builds explicit Intents that open the web view, story, filters and buying-guide activities.
 * Navigation or story data is packed into string-keyed extras.
 */
package com.belreren.libtpapp.util;

import android.app.Activity;
import android.content.Intent;

import com.belreren.activities.BuyingGuideActivity;
import com.belreren.activities.FiltersActivity;
import com.belreren.activities.StoryActivity;
import com.belreren.activities.WebViewActivity;
import com.belreren.model.remote.NavigationItem;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.RiverItem;
import com.belreren.tracking.Analytics;

public class LibTPAppIntentHelper {

	/**
	 * item must be non-null, since its URL and name are read; a null masterData gives an empty
	 * section.
	 */
	public static Intent buildNavBasedWebViewIntent(Activity a, NavigationItem masterData, NavigationItem item) {
		Intent intent = new Intent(a, WebViewActivity.class);
		intent.putExtra("extraWebUrl", item.getUrl());
		intent.putExtra("section", masterData != null ? masterData.getName() : "");
		intent.putExtra("subSection", item.getName());
		return intent;
	}

	/**
	 * Topic ids are added only for a RiverItem; any other NewsItem, or null, yields an Intent that
	 * carries just the index.
	 */
	public static Intent buildClickBasedStoryIntent(Activity a, int storyIndex, NewsItem newsItemVo) {
		Intent intent = new Intent(a, StoryActivity.class);
		intent.putExtra("extraSelectedIndex", storyIndex);
		if (newsItemVo instanceof RiverItem) {
			RiverItem story = (RiverItem) newsItemVo;
			intent.putExtra("topicId", story.getPrimaryTopicId());
			intent.putExtra("secondaryTopicId", story.getSecondaryTopicId());
		}
		return intent;
	}

	/**
	 * Extras are added only when nav is non-null, and then navCategory must be non-null too. The
	 * section extra is the Channel enum value itself, not its name.
	 */
	public static Intent buildNavBasedFiltersIntent(Activity a, NavigationItem nav, NavigationItem navCategory) {
		Intent intent = new Intent(a, FiltersActivity.class);
		if (nav != null) {
			intent.putExtra("productNodeId", nav.getProductNodeId());
			intent.putExtra("extraFiltersLabel", navCategory.getName());
			intent.putExtra("section", Analytics.Channel.REVIEWS);
		}
		return intent;
	}

	/**
	 * nav only decides whether extras are added: when it is null, no extras are added, and its
	 * fields are never read.
	 */
	public static Intent buildNavBasedGuideIntent(Activity a, NavigationItem nav, String guideId, String trackingTabSection,
			String trackingTabSubSection) {
		Intent intent = new Intent(a, BuyingGuideActivity.class);
		if (nav != null) {
			intent.putExtra("extraSlug", guideId);
			intent.putExtra("section", trackingTabSection);
			intent.putExtra("subSection", trackingTabSubSection);
		}
		return intent;
	}

}
