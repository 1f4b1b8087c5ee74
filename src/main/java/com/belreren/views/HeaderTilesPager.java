/*
 * Header carousel: a ViewPager of header tiles inside a ratio-sized frame, with a dot indicator
 * laid over the frame's bottom edge. Tiles come from the shared model. The constructor binds them
 * once and subscribes to HEADER_TILES_CHANGED, and each change rebinds the adapter and rebuilds
 * the dots. Page swipes move the selected dot and log a carousel swipe, taps on a tile are relayed
 * to an OnItemSelectedListener, and dispose drops the model subscription.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belreren.Actions;
import com.belreren.UIFactory;
import com.belreren.activities.CnetActivity;
import com.belreren.adapters.TilesPageAdapter;
import com.belreren.model.CnetModel;
import com.belreren.model.remote.AssetItem;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.AssetTag;
import com.belreren.tracking.TrackingTag;
import com.belreren.utils.Disposable;
import com.belreren.widgets.DotContainer;
import com.pritavel.core.widgets.RatioFrameLayout;
import com.pritavel.core.widgets.ViewPager;

public class HeaderTilesPager extends CnetRelativeLayout implements CnetModel.ModelListener {

    private static final String TAG = HeaderTilesPager.class.getSimpleName();
    /**
     * Id and type of the last tile swiped to, updated in logAnalytics; they stay -1 and null until
     * the first swipe that has data.
     */
    private int lastAssetTypeId = -1;
    private String lastAssetId;
    /**
     * True while no adapter is bound; init only binds in that state.
     */
    private boolean isEmpty = true;
    private ViewPager viewPager;
    private DotContainer dotsContainer;
    private TilesPageAdapter pageAdapter;
    private OnItemSelectedListener onItemSelectedListener;

    public HeaderTilesPager(Context context) {
        this(context, null);
    }

    public HeaderTilesPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        RatioFrameLayout container = new RatioFrameLayout(getContext());
        container.setRatio(1.33F);
        // Gives the frame an id so the dots' ALIGN_BOTTOM rule below can refer to it.
        container.setId(3334433);

        viewPager = new ViewPager(context);
        FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        viewPager.setOnPageChangeListener(viewPagerListener);
        container.addView(viewPager, pp);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        addView(container, p);

        // add dots container
        dotsContainer = new DotContainer(getContext());
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p2.addRule(RelativeLayout.ALIGN_BOTTOM, container.getId());
        p2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p2.bottomMargin = UIFactory.headerMargin;
        addView(dotsContainer, p2);

        init();

        getModel().addListener(this, CnetModel.Event.HEADER_TILES_CHANGED);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void dispose() {
        super.dispose();
        getModel().removeListener(this, CnetModel.Event.HEADER_TILES_CHANGED);
    }
    
    /**
     * Disposable page views are disposed before the adapter is detached and the views removed.
     * Clearing pageAdapter makes the next bindHeader build a new adapter instead of notifying the
     * old one.
     */
    public void empty() {
        isEmpty = true;
        
        // dispose child views
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child instanceof Disposable) {
                Disposable d = (Disposable)child;
                d.dispose();
            }            
        }
        
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        pageAdapter = null;
    }
    
    /**
     * Called by the constructor and after empty. isEmpty becomes false even when bindHeader
     * returns early because tiles are missing, so a later call does nothing; binding then happens
     * through onModelChanged.
     */
    public void init() {
    	if (isEmpty) bindHeader();
    	isEmpty = false;
    }

    private void createDots() {
        int num = getModel().getHeaderTiles().getItems().size();
        dotsContainer.createDots(num);
    }

    private void setSelectedDot(int selectedIndex) {
        dotsContainer.setSelectedIndex(selectedIndex);
    }

    ViewPager.OnPageChangeListener viewPagerListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            setSelectedDot(position);
            // Example: swiping to the third page selects dot index 2 and passes the tile at index
            // 2 to logAnalytics.
            logAnalytics(position, pageAdapter.getData(position));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Does nothing for a null item. A tag that is not an AssetTag is wrapped in a new one and an
     * error is logged, so tracking still proceeds. The swipe is reported with a one-based
     * position, so page 0 is logged as 1.
     */
    private void logAnalytics(int position, AssetItem data) {
        if (data != null) {
            TrackingTag t = ((CnetActivity) getContext()).getTrackingTag();
            AssetTag tag;
            if (t instanceof AssetTag) {
                tag = (AssetTag) t;
            } else {
                tag = new AssetTag(t);
                Log.e("CNET", "Analytics casting error. Activity tracking tag is not an AssetTag.");
            }
            tag = tag.clone();
            tag.setSection(Analytics.Channel.REVIEWS.name());
            tag.setAction(Actions.REVIEW);
            Analytics.trackCarouselImageSwipe(position + 1, tag);
            lastAssetId = data.getAssetId();
            lastAssetTypeId = data.getAssetType();
        }
    }

    private void bindHeader() {
        // With no tiles yet, the pager and dots are left untouched; a later HEADER_TILES_CHANGED
        // event tries again.
        if (getModel().getHeaderTiles() == null) return;

        if (pageAdapter == null) {
            pageAdapter = new TilesPageAdapter(getContext(), getModel()
                    .getHeaderTiles().getItems());
            viewPager.setAdapter(pageAdapter);
            pageAdapter
                    .setOnItemSelectedListener(new TilesPageAdapter.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int index) {
                            if (onItemSelectedListener != null)
                                onItemSelectedListener.onItemSelected(index);
                        }
                    });
        } else {
            pageAdapter.notifyDataSetChanged();
        }

        // Dots are rebuilt on every bind from the current item count, then the current page's dot
        // is selected. For example, five tiles with page 2 showing gives five dots with the third
        // one selected.
        createDots();
        setSelectedDot(viewPager.getCurrentItem());
    }
    
    @Override
    public void onModelChanged(CnetModel model, CnetModel.Event event, Object data) {
        bindHeader();
    }

    @Override
    public void onModelFailure(CnetModel model, CnetModel.Event event, Throwable error) {
    }

    public static interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
