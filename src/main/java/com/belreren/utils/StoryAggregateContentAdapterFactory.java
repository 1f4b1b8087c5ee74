/*
 * Builds an aggregate story pager and tells it whether the home view applies, reading the selected
 * navigation item from the shared model.
 */
package com.belreren.utils;

import android.content.Context;

import com.belreren.adapters.StoryAggregateContentPageAdapter;
import com.belreren.adapters.StoryPageAdapter;
import com.belreren.model.CnetModel;

public class StoryAggregateContentAdapterFactory implements
		PageAdapterFactory {

	private static final long serialVersionUID = 9151218153351296555L;

	@Override
	public StoryPageAdapter createPagerAdapter(Context context) {
		
		// No selected navigation item counts as home; otherwise the item's own isHome flag
		// decides.
		boolean homeCnet=getModel().getSelectedNavigationItem() == null ||
				getModel().getSelectedNavigationItem().isHome();
		return new StoryAggregateContentPageAdapter(context,homeCnet);
	}
	
	private CnetModel getModel() {
		return CnetModel.getInstance();
	}

}
