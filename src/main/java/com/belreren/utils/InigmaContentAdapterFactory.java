/*
 * Builds a story pager over the Inigma search items held by the shared model; if the model has no
 * result set, the adapter receives a null list.
 */
package com.belreren.utils;

import android.content.Context;

import com.belreren.adapters.StoryPageAdapter;
import com.belreren.model.CnetModel;
import com.belreren.model.ItemResultSet;
import com.belreren.model.remote.NewsItem;

public class InigmaContentAdapterFactory implements PageAdapterFactory {

	/**
	 * Needed because PageAdapterFactory extends Serializable.
	 */
	private static final long serialVersionUID = 3188960066342555133L;

	@Override
	public StoryPageAdapter createPagerAdapter(Context context) {
		ItemResultSet<NewsItem> searchEngineResultSet = CnetModel.getInstance()
                .getInigmaSearchItems();
		return new StoryPageAdapter(context,
                searchEngineResultSet == null ? null : searchEngineResultSet
						.getItems());
	}

}
