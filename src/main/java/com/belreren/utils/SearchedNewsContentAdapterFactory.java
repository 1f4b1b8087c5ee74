/*
 * Builds a story pager over the current search results held by the shared model; when there is no
 * result set, the adapter is given a null list.
 */
package com.belreren.utils;

import android.content.Context;

import com.belreren.adapters.StoryPageAdapter;
import com.belreren.model.CnetModel;
import com.belreren.model.SearchResultSet;
import com.belreren.model.remote.NewsItem;

public class SearchedNewsContentAdapterFactory implements PageAdapterFactory {

	private static final long serialVersionUID = 6825673965200908516L;

	@Override
	public StoryPageAdapter createPagerAdapter(Context context) {
		SearchResultSet<NewsItem> searchEngineResultSet = CnetModel
				.getInstance().getCurrentSearchItems();
		return new StoryPageAdapter(context,
				searchEngineResultSet == null ? null : searchEngineResultSet
						.getItems());
	}

}
