/*
 * Feeds a ViewPager of story pages. The constructor wraps each NewsItem in a CommentIdWrapper, and
 * getItem turns the wrapper at a position into a fragment chosen by its asset type. The adapter
 * also listens for page changes. After any scroll state change, onPageSelected looks up the
 * current page and its two neighbours by tag in the activity's fragment manager, pauses the
 * neighbours and resumes the current page. Hosts can register an ActionListener to receive
 * fragments that article and review pages ask to add, and a PageChangedListener that is told after
 * each such swipe.
 */
package com.belreren.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.belreren.Toolkit;
import com.belreren.controllers.ArticleFragment;
import com.belreren.controllers.CnetFragment;
import com.belreren.controllers.GalleryFragment;
import com.belreren.controllers.ReviewsFragment;
import com.belreren.controllers.VideoFragment;
import com.belreren.controllers.WebViewFragment;
import com.belreren.model.AssetType;
import com.belreren.model.CommentIdWrapper;
import com.belreren.model.remote.AssetItem;
import com.belreren.model.remote.NewsItem;
import com.belreren.tracking.Analytics;

import java.util.ArrayList;
import java.util.List;

public class StoryPageAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * Prefix for page fragment tags; onPageSelected appends a page index to it to find the
	 * fragment at that position.
	 */
	public static final String PAGE_TAG = "android:switcher:2131427451:";

	private List<CommentIdWrapper> items = null;
    private PageChangedListener listener;

	/**
	 * Set by any scroll state change and cleared in onPageSelected, so only selections that follow
	 * a scroll pause and resume pages.
	 */
	boolean userscroll = false;
	/**
	 * Asset type of the page most recently built by getItem, which is not necessarily the visible
	 * page.
	 */
	private int assetType = AssetType.ARTICLE.ID;

    private ActionListener actionListener;
	private final FragmentActivity ctx;

	/**
	 * The context must be a FragmentActivity, since it is cast to get its support fragment
	 * manager. A null list leaves items null, so getCount returns 0 and the getters return null.
	 */
	public StoryPageAdapter(Context ctx, List<NewsItem> newsItems) {
		super(((FragmentActivity) ctx).getSupportFragmentManager());
		this.ctx = (FragmentActivity) ctx;
		
    	if (newsItems != null) {
    		items = new ArrayList<CommentIdWrapper>();
    		for (NewsItem item : newsItems)
    			items.add(new CommentIdWrapper(item));    	
    	}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public NewsItem getData(int index) {
		CommentIdWrapper wrapper = getCommentWrapper(index);
		return wrapper != null ? wrapper.getNewsItem() : null;
	}

	public CommentIdWrapper getCommentWrapper(int index) {
		// Positions at or past the end yield null instead of throwing.
		return (items != null && index < items.size()) ? items.get(index) : null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);

		// FragmentPagerAdapter's own destroyItem only detaches the fragment. Removing it as well
		// drops it from the manager, so a later visit to that position calls getItem for a fresh
		// fragment. Positions beyond the current count stay detached.
		if (position < getCount()) {
			FragmentManager manager = ((Fragment) object).getFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.remove((Fragment) object);
			trans.commit();
		}
	}

	@Override
	public CnetFragment getItem(int index) {
		Fragment fragmentLoad = null;
		
		final CommentIdWrapper wrapper = getCommentWrapper(index);
		NewsItem data = wrapper.getNewsItem();
		
		assetType = wrapper.getNewsItem().getAssetTypeId();
		if (assetType == AssetType.GALLERY.ID) {
			GalleryFragment gallery = new GalleryFragment();
			gallery.loadDataBySlug(data.getSlug(), wrapper);
			
			fragmentLoad = gallery;

		}else if (assetType == AssetType.VIDEO.ID) {
			VideoFragment video = new VideoFragment();
			// setData is called only when the item is an AssetItem.
			if (data instanceof AssetItem) {
				video.setData(data.getSlug(), wrapper);
			}
			fragmentLoad = video;
			
		}else if (assetType == AssetType.REVIEWS.ID) {
			ReviewsFragment reviews = new ReviewsFragment();
			
            Bundle b = new Bundle();
            b.putSerializable("asset", data);
            b.putSerializable("defaultImage", data.getCheckedThumbnailUrl(Toolkit.getInstance().getDensity()));

            reviews.setArguments(b);
			
			// Fragments the reviews page asks to add go to the adapter's ActionListener, which is
			// read when the callback fires, so a listener set after getItem still receives them.
			reviews.setListener(new ReviewsFragment.ActionListener() {
				
				@Override
				public void onNewFragment(Fragment fragment) {
					if (actionListener != null)
						actionListener.onAddFragment(fragment);
				}
			});
			fragmentLoad = reviews;
			reviews.loadDataBySlug(data.getSlug(), wrapper);

		}else if (assetType == AssetType.ARTICLE.ID) {
			ArticleFragment article = new ArticleFragment();
			article.setActionListener(new ArticleFragment.ActionListener() {

				@Override
				public void onAddFragment(Fragment fragment) {
					if (actionListener != null)
						actionListener.onAddFragment(fragment);
				}
			});
			article.loadDataBySlug(data.getSlug(), ((AssetItem)data).getPadHeroRiverImageUrl(), wrapper);
			fragmentLoad = article;
			
		}else { // Any other asset type is shown as a web page
			WebViewFragment web = new WebViewFragment();
			web.loadUrl(data.getPermalink());
			fragmentLoad = web;
		}
		
		return (CnetFragment) fragmentLoad;
	}
	
	public int getAssetType() {
		return assetType;
	}

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public boolean isUserscroll() {
		return userscroll;
	}

	public interface ActionListener {
		public void onAddFragment(Fragment fragment);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Any state change, including a return to idle, marks the next selection as one to act on.
		userscroll = true;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		if (userscroll) {
			FragmentManager fm = ctx.getSupportFragmentManager();

			// Example: selecting index 3 pauses the fragments tagged with 2 and 4, resumes the one
			// tagged with 3 and tracks swipe position 4, since tracking counts from 1.
			CnetFragment prev = (CnetFragment) fm.findFragmentByTag(PAGE_TAG + (index - 1));
			if (prev != null) {
				prev.setResumed(false);
				prev.onPause();
			}
			CnetFragment next = (CnetFragment) fm.findFragmentByTag(PAGE_TAG + (index + 1));
			if (next != null) {
				next.setResumed(false);
				next.onPause();
			}
			CnetFragment current = (CnetFragment) fm.findFragmentByTag(PAGE_TAG + (index));
			if (current != null) {
	        	Analytics.trackStorySwipe(index+1, current.getTrackingTag());
				current.setResumed(true);
				current.onResume();
			}

			// Cleared so that a later selection with no scroll before it is ignored.
			userscroll = false;

            if (listener != null) {
                listener.onPageChanged();
            }
		}
	}

	public void setOnPageChangedListener(PageChangedListener listener) {
		this.listener = listener;
	}

	public interface PageChangedListener {
		public void onPageChanged();
	}
}
