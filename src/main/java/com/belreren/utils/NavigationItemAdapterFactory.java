/*
 * Builds a story pager from a fixed list of navigation items by converting each one into a news
 * item of the matching kind. Items with an unknown asset type are dropped before the adapter sees
 * the list.
 */
package com.belreren.utils;

import android.content.Context;

import com.belreren.adapters.StoryPageAdapter;
import com.belreren.model.AssetType;
import com.belreren.model.remote.Gallery;
import com.belreren.model.remote.NavigationItem;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.RiverItem;
import com.belreren.model.remote.TechProduct;
import com.evlalio.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationItemAdapterFactory implements PageAdapterFactory {

	private static final long serialVersionUID = 7050772700969672819L;
	
	private final List<NavigationItem> items;
	public NavigationItemAdapterFactory(NavigationItem... items) {
		// Arrays.asList gives a fixed-size list backed by the caller's array.
		this(Arrays.asList(items));
	}
	
	public NavigationItemAdapterFactory(List<NavigationItem> items) {
		this.items = items;
	}

	@Override
	public StoryPageAdapter createPagerAdapter(Context context) {
		return new StoryPageAdapter(context, toNewsList(items));
	}
	
	
	private static NewsItem toNewsItem(NavigationItem navItem) {
		
		NewsItem result = null;
		// Non-numeric asset type ids parse to 0, which goes through the same null check as any
		// other unknown type.
		AssetType assetType = AssetType.valueOf(Utils.parseInt(navItem
				.getAssetTypeIds(), 0));
		
		// Types other than ARTICLE, REVIEWS and GALLERY leave the result null.
		if(assetType!=null)
			switch(assetType) {
			case ARTICLE:
				RiverItem riverItem = new RiverItem();
				riverItem.setAssetId(navItem.getId());
				riverItem.setPermalink(navItem.getUrl());
				riverItem.setAssetType(assetType.ID);
				riverItem.setHeadline(navItem.getName());
				result = riverItem;
				break;
			case REVIEWS:
				// Review items get no permalink, unlike the other two kinds.
				TechProduct techProductItem = new TechProduct();
				techProductItem.setId(navItem.getId());
				techProductItem.setHeadline(navItem.getName());
				result = techProductItem;
				break;
			case GALLERY:
				Gallery galleryItem = new Gallery();
				galleryItem.setId(navItem.getId());
				galleryItem.setPermalink(navItem.getUrl());
				galleryItem.setHeadline(navItem.getName());
				result = galleryItem;
				break;
			}
		
		
		return result;
	}
	
	/**
	 * Null conversions are skipped, so three items where one has an unknown type give a list of
	 * two, in the original order.
	 */
	private static List<NewsItem> toNewsList(List<NavigationItem> navigationItems) {
		List<NewsItem> list = new ArrayList<NewsItem>(navigationItems.size());
		for(NavigationItem navItem:navigationItems) {
			NewsItem item = toNewsItem(navItem);
			if(item!=null)
				list.add(item);
		}
		return list;
	}

}
