/*
 * Presents the model's header tiles and current river stories as one sequence of pages, each
 * wrapped in a CommentIdWrapper. Both lists are copied from CnetModel once, in the constructor, so
 * later model changes do not show up here. When includeHeader is set, header tiles take the first
 * indices and stories follow; otherwise only stories are paged.
 */
package com.belreren.adapters;

import android.content.Context;

import com.belreren.model.CnetModel;
import com.belreren.model.CommentIdWrapper;
import com.belreren.model.ItemResultSet;
import com.belreren.model.ResultSet;
import com.belreren.model.remote.HeaderFeedItem;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.RiverItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Article Page Adatper that utilizes both header tiles and article items to navigate in a virtual aggregated form on the screen.
 * 
 */
public class StoryAggregateContentPageAdapter extends StoryPageAdapter {

	private List<CommentIdWrapper> items 	 = null;
	private List<CommentIdWrapper> headerItems = null;
	private boolean includeHeader;

	/**
	 * Does not allow for an adaptee object
	 * 
	 * @param ctx
	 * @param includeHeader
	 */
	public StoryAggregateContentPageAdapter(Context ctx, boolean includeHeader) {
		// The adaptee passed to the parent is null; all data comes from the lists built below.
		super(ctx, null);
		this.includeHeader = includeHeader;
		ResultSet<RiverItem> curr 			= CnetModel.getInstance().getCurrentNewsItems();
		ItemResultSet<HeaderFeedItem> head 	= CnetModel.getInstance().getHeaderTiles();
		
		// A null result set leaves its list null, which the size helpers count as zero.
		if (curr != null){
			items = new ArrayList<CommentIdWrapper>();
			for (RiverItem item : curr.getItems()){
				items.add(new CommentIdWrapper(item));
			}
		}
		
		if (head != null){
			headerItems = new ArrayList<CommentIdWrapper>();
			for (HeaderFeedItem item : head.getItems()){
				headerItems.add(new CommentIdWrapper(item));
			}
		}

	}

    @Override
	public int getCount() {
		// With 3 header tiles and 10 stories, this gives 13 when includeHeader is set and 10
		// otherwise.
		int hSize 	= getHeaderItemsSize();
		int iSize	= getItemsSize();
		if (includeHeader){
			iSize += hSize;
		}
		return iSize;
	}
    
    @Override
    public NewsItem getData(int index){
    	CommentIdWrapper commentIdWrapper = getCommentWrapper(index);
    	
    	// An index with no wrapper yields null here too.
    	return commentIdWrapper != null ? commentIdWrapper.getNewsItem() : null;
    }
    
    @Override
    public CommentIdWrapper getCommentWrapper(int index){
    	
    	CommentIdWrapper wrapper = null;
    	
    	if (!includeHeader){
			if (items != null && index < items.size()){
				wrapper = items.get(index);
			}
		}
		else {
			// Indices past the headers map into the stories: with 3 headers, index 4 returns story
			// 1. An index beyond both lists returns null.
			if (index >= getHeaderItemsSize()){
				int i = index - getHeaderItemsSize();
				if (items != null && i < items.size()){
					wrapper = items.get(i);
				}
			}
			else {
				if (headerItems != null && index < headerItems.size()){
					wrapper = headerItems.get(index);
				}
			}
		}
    	
		return wrapper;
    }
    
    private int getHeaderItemsSize(){
    	return headerItems == null ? 0 : headerItems.size();
    }
    
    private int getItemsSize(){
    	return items == null ? 0 : items.size();
    }

}
