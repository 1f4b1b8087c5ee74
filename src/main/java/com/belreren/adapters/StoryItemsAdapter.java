/*
 * Lays out a story river as list rows with ad rows mixed in. Row 0 is a story, row 1 is the top ad
 * and each multiple of UIFactory.adRow is another ad; the remaining rows map back to story indices
 * by subtracting the ads before them. On tablets two stories share a row, after a lone first item
 * when it is a header tile. Until the static isInitiallyLoaded flag is set, rows 1 and 2 show
 * stories instead of ads, and requesting row 3 sets the flag and calls the reloader. Ad rows are
 * containers built with a fresh ad view each time.
 */
package com.belreren.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.ads.AdManager;
import com.belreren.libtp.cnet284.LibTPCnetAppHavingNetworkIssues;
import com.belreren.libtp.cnet284.LibTPCnetIAdapterReloader;
import com.belreren.libtpapp.LibTPAppBusinessRules;
import com.belreren.model.remote.HeaderFeedItem;
import com.belreren.model.remote.NewsItem;
import com.belreren.renderers.StoryItemRenderer;
import com.belreren.views.StoryItemsView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.android.adapter.AbstractListAdapter;
import com.obrirel.apps.cnet.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The content list adapter.
 * 
 */
public class StoryItemsAdapter extends AbstractListAdapter<NewsItem> {
	/**
	 * Static, so it is shared by every instance and stays true once any adapter reaches row 3.
	 */
	private static boolean isInitiallyLoaded=false;
	private StoryItemsView.StoryItemer storyItemer;
	private final Tools T = new Tools(ctx);
	private static float DEFAULT_RATIO = 0.75F;
	private final float ratio = DEFAULT_RATIO;
	/**
	 * Ad views currently built; getView destroys and drops one when its container is recycled, and
	 * dispose destroys the rest.
	 */
	private final Set<PublisherAdView> adviews = new HashSet<PublisherAdView>();
	private final Drawable placeholder = Resource.getImage(R.drawable.asset_thumb);

	public StoryItemsAdapter(Context context, List<NewsItem> objects) {
		super(context, objects);
	}

	public int getAdCount(int p) {
		// Counts the ads at rows 1 through p: the top ad plus one per multiple of adRow. With
		// adRow 5, p 7 gives 7 / 5 + 1 = 2, for ads at rows 1 and 5.
		return p != 0 ? (p / UIFactory.adRow + 1) : p;
	}

	public int getCount() {
		int dc = super.getCount();
		if (dc >= 1) {
			if (Toolkit.isTablet()){
				if (super.data.get(0) instanceof HeaderFeedItem){
					// A leading header tile takes a row of its own and the rest pair up, rounding
					// up: 4 items give (3 / 2) + 2 = 3 rows, and 5 items give (4 / 2) + 1 = 3.
					if (dc%2==0){ 
						dc=((dc-(1))/2)+(2); 
					}
					else {
						dc= ((dc-(1))/2)+1;
					}
				}else{
					// Without a header, the row count is half the items rounded up, so 7 items
					// give 4 rows.
					if (dc%2==0){ 
						dc =dc/2; 
					}
					else {
						dc=(dc/2)+(1);
					}
				
				}
			}
			// Once the top ad is added, a further ad row is inserted for every adRow - 1 rows, so
			// each data row is reachable once. For example, with adRow 5, 7 rows become 8.
			dc += 1; // increment by one for advertisement at the top
			// Lists shorter than adRow get only the top ad.
			if (dc < UIFactory.adRow)
				return dc;

			return dc + (dc - 1) / (UIFactory.adRow - 1);
		}
		return dc;
	}

	public NewsItem getItem(int index) {
		// Rows 0 and 1 pass through unshifted; from row 2 on, the ads up to the row are
		// subtracted, so with adRow 5 row 7 reads story 5.
		if (index > 1) {
			int ac = getAdCount(index);
			index -= ac;
		}

		return super.getItem(index);
	}
	
	/**
	 * Turns a list row into the index of the first story shown on it in tablet layout. With adRow
	 * 5 and no header, row 3 becomes (3 - 1) * 2 = 4; with a leading header it becomes (2 - 1) * 2
	 * + 1 = 3.
	 */
	public int getTabletIndex(int position){
		
		if (position > 0) {
			int ac = getAdCount(position);
			position -= ac;
			
			if (super.data.get(0) instanceof HeaderFeedItem){
				position = ((position - 1) * 2) + 1;
			}
			else {
				position *= 2;
			}
		}

		return position;
	}

	public boolean isAd(int p) {
		// Row 1 and every nonzero multiple of adRow are ad rows.
		return (p != 0 && p % UIFactory.adRow == 0) || p == 1;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types, so the list keeps story rows and ad containers in separate recycling pools.
		return 2;
	}

	/** 1 for an ad container, 0 for a story: the decision interceptAdViewCreation makes. */
	@Override
	public int getItemViewType(int p) {
		// With adRow 5 and three stories, row 2 before the first load tests 3 - 1 = 2 against 3
		// and stays a story; with two stories it becomes an ad. After the load, ad rows turn into
		// stories while the network check reports issues.
		if (!isInitiallyLoaded) return p > 0 && p < 3 && p + 1 - getAdCount(p + 1) >= super.getCount() ? 1 : 0;
		return !LibTPCnetAppHavingNetworkIssues.check() && isAd(p) ? 1 : 0;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {

		// A recycled ad container's ad view is destroyed and untracked instead of reused; a fresh
		// one is built if the row is still an ad.
		if (view != null && view.getId() == R.id.adContainer) {
			PublisherAdView adView = (PublisherAdView) ((ViewGroup) view).getChildAt(0);
			adviews.remove(adView);
			adView.destroy();
		}

		return interceptAdViewCreation(index, view);
	}


	public View createView(int position, View view) {

		NewsItem data = getItem(position);
		// The renderer gets the row's position minus the ads before it; row 0 is passed as 0.
		View v = createUpdateRender(view, data, false, position - getAdCount(position), 0);
		
		int w 		 = T.width();
        // Row height follows the screen width and the business-rule aspect ratio: a 1080-pixel
        // width with a ratio of 1.5 gives 720.
        int height 	 = (int) (w / LibTPAppBusinessRules.riverCellLayoutAspectRatio());

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		v.setLayoutParams(lp);
		return v;
	}



	private View createUpdateRender(final View v, final NewsItem data, boolean ishalfRiver, final int position, int color) {

		// Views that are not renderers, such as a recycled ad container, are replaced by a new
		// StoryItemRenderer with the shared placeholder image.
		StoryItemRenderer view = v instanceof StoryItemRenderer ? (StoryItemRenderer) v : new StoryItemRenderer(ctx, T, placeholder);
		view.setData(data, ishalfRiver, position, color, storyItemer);
		return view;
	}

	public void setStoryItemer(StoryItemsView.StoryItemer storyItemer) {
		this.storyItemer = storyItemer;
	}

	/**
	 * Destroys every ad view still tracked, then empties the set.
	 */
	public void dispose() {

		for (PublisherAdView adView : adviews) {
			adView.destroy();
		}

		adviews.clear();
	}

	private LibTPCnetIAdapterReloader reloaderListener;
	/**
	 * Must be set before row 3 is requested, since interceptAdViewCreation calls onReload on it
	 * without a null check.
	 */
	public void setReloader(LibTPCnetIAdapterReloader reloader){
		reloaderListener=reloader;
	}
	public LibTPCnetIAdapterReloader getReloader(){
		return reloaderListener;
	}
	
	
	
	
	public View interceptAdViewCreation(int position, View v){
		
		// Row 3 on first display marks the initial load done and asks the reloader to reload; the
		// row itself is still built as a story.
		if (!isInitiallyLoaded && position==3){ 
			
			isInitiallyLoaded=true;

			reloaderListener.onReload();

		}else if (!isInitiallyLoaded && (position > 0 && position < 3)){
			
			// Before the first load, rows 1 and 2 are shown as the story at the next position,
			// where the data has one, instead of as an ad; past the data, the row is the ad.
			if (position + 1 - getAdCount(position + 1) < super.getCount()) position = position + 1;
			else return createNewAdViewLayout();

		}else if (!LibTPCnetAppHavingNetworkIssues.check()){
			
			// After the first load, ad rows get containers unless the network check reports
			// issues, in which case the row is drawn as a story.
			if (isInitiallyLoaded && isAd(position)) {
				return createNewAdViewLayout();
			}
			
		}
		
		return createView(position, v);
	}



	public View createNewAdViewLayout() {
		
		// The adContainer id is what lets getView recognise this layout when the list recycles it.
		LinearLayout ly = T.stamp(new LinearLayout(ctx), R.id.adContainer);
		ly.setBackgroundColor(UIFactory.black);
		ly.setGravity(Gravity.CENTER);
		ly.setVisibility(View.VISIBLE);
		ly.setPadding(0, 0, 0, 0);
		PublisherAdView adView = AdManager.createRiverAd(ctx);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, UIFactory.more, 0, UIFactory.more);
		ly.addView(adView, lp);
		// Tracked so that getView and dispose can destroy it later.
		adviews.add(adView);
		return ly;
		
	}
	
}
