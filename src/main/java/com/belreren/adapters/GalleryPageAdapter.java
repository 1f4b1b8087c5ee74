/*
 * Pages a gallery's photos in a ViewPager, one GalleryRenderer per page, and also acts as that
 * pager's page-change listener. Each page view is tagged with PAGE_TAG plus its position. That tag
 * lets onPageSelected find the current page and its two neighbours through findViewWithTag. On
 * each selection it reports an analytics swipe and rewrites the nav bar's position label. It then
 * refreshes visibility on the three nearby renderers and moves the sibling thumbnail strip to the
 * same position.
 */
package com.belreren.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.belreren.Actions;
import com.belreren.activities.CnetActivity;
import com.belreren.controllers.GalleryFragment;
import com.belreren.model.remote.Gallery;
import com.belreren.model.remote.Photo;
import com.belreren.renderers.GalleryRenderer;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.AssetTag;
import com.belreren.tracking.TrackingTag;
import com.belreren.utils.Disposable;
import com.belreren.widgets.NavBar;
import com.evlalio.android.Resource;
import com.evlalio.android.view.HorzListView;
import com.obrirel.apps.cnet.R;

import java.util.List;

public class GalleryPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Page views are tagged with this prefix followed by their position; instantiateItem sets the
     * tag and onPageSelected looks pages up by the same string, so both must build it the same
     * way.
     */
    public static final String PAGE_TAG = "android:switcher:2131427338:";
    private List<Photo> photos;
    private Context ctx;
    private ViewPager viewPager;
    private final NavBar navBar;
    private Gallery gallery;

    public GalleryPageAdapter(Context ctx, Gallery gallery, ViewPager viewPager, NavBar navBar) {
        super();
        this.ctx = ctx;
        this.photos = gallery.getPhotos();
        this.navBar = navBar;
        this.viewPager = viewPager;
        this.gallery = gallery;
        // Registers this adapter as the pager's single page-change listener, replacing any
        // listener set earlier through the same setter.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        synchronized (this.photos) {
            return this.photos.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is the view itself, since instantiateItem returns the renderer it
        // adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GalleryRenderer imageView = new GalleryRenderer(this.ctx, this.navBar, viewPager);
        imageView.setTag(PAGE_TAG + position);
        imageView.setPhoto(this.photos.get(position));
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Renderers that implement Disposable release their resources before the view is removed
        // from the container.
        if (view instanceof Disposable)
            ((Disposable) view).dispose();
        container.removeView((View) view);
    }

    @Override
    public void onPageScrolled(int position,
            float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Actions screen = Analytics.getScreen();
        // The context must be a CnetActivity, or this cast throws ClassCastException.
        TrackingTag t = ((CnetActivity) this.ctx).getTrackingTag();
        if ((t != null) && (t instanceof AssetTag)) {
            AssetTag tag = (AssetTag) t;
            // Fields are set on the result of clone() rather than directly on the activity's tag.
            tag = tag.clone();
            // Positions are reported 1-based: page 0 goes out as pos 1 with the custom variable
            // ":p1".
            tag.setPos(position + 1);
            tag.setSection(gallery.getSection());
            tag.setSubSection(gallery.getTopicName());
            tag.setAction(screen);
            tag.setCustomVar(":p" + (position + 1));
            Analytics.trackGallerySwipe(tag);
        } else {
            Log.e("CNET", "Analytics casting error. Activity tracking tag is not an AssetTag.");
        }

        // With the third page of a ten-photo gallery selected, the label string gets the arguments
        // 3 and 10.
        this.navBar.setLabel(Resource.getString(R.string.x_of_x, position + 1, viewPager.getAdapter().getCount()));
        // Pages at position - 1 and position + 1 may not exist (before the first page, past the
        // last, or not yet instantiated), so each lookup is null-checked before updateVisibility.
        GalleryRenderer galleryRenderer = (GalleryRenderer) viewPager.findViewWithTag(PAGE_TAG + (position - 1));
        if (galleryRenderer != null)
            galleryRenderer.updateVisibility();
        galleryRenderer = (GalleryRenderer) viewPager.findViewWithTag(PAGE_TAG + (position + 1));
        if (galleryRenderer != null)
            galleryRenderer.updateVisibility();
        galleryRenderer = (GalleryRenderer) viewPager.findViewWithTag(PAGE_TAG + (position));
        if (galleryRenderer != null)
            galleryRenderer.updateVisibility();
        // The thumbnail strip is looked up in the pager's parent; when present, its adapter must
        // be a GalleryFragment.HorzAdapter, which gets the same position checked.
        final HorzListView horzList = (HorzListView) ((View) viewPager.getParent()).findViewById(R.id.horzList);
        if (horzList != null) {
            horzList.setSelection(position);
            ((GalleryFragment.HorzAdapter) horzList.getAdapter()).setChecked(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
