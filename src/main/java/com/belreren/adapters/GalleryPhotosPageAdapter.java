/*
 * Pages a list of photos as non-stretched GalleryPhotoItemRenderer views, each loading the photo's
 * large image URL, on top of the library pager adapter base class.
 */
package com.belreren.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belreren.model.remote.Photo;
import com.belreren.renderers.GalleryPhotoItemRenderer;
import com.belreren.utils.Disposable;
import com.pritavel.core.widgets.PagerAdapter;

import java.util.List;

public class GalleryPhotosPageAdapter extends PagerAdapter {
	private Context	context;
	private List<Photo> photos;
	private ViewGroup viewContainer;
	
	public GalleryPhotosPageAdapter(Context context, List<Photo> photos, ViewGroup viewContainer) {
		this.context = context;
		this.photos	= photos;
		this.viewContainer = viewContainer;
    }

	@Override
    public int getCount() {
	    // Reads of the photo list lock on the list object, so writers that lock the same object
	    // cannot change it mid-read.
	    synchronized (photos) {
	    	return photos.size();
        }
    }

	@Override
    public boolean isViewFromObject(View view, Object object) {
		return view == object;
    }

	@Override
    public Object instantiateItem(ViewGroup container, int position) {
		GalleryPhotoItemRenderer photoRenderer	= new GalleryPhotoItemRenderer(this.context);
		photoRenderer.setStretchImage(false);
		Photo data;
		synchronized (photos) {
			data = photos.get(position);
        }
		// An image is loaded only for photos that have a thumbnail, and it is the large image's
		// URL that is loaded; a photo without a thumbnail still gets a page, left empty.
		if (data.getThumbNailImage() != null) {
			String fullImageUrl	= data.getLargeImage().getUrl();
			photoRenderer.load(fullImageUrl);
		}
		container.addView(photoRenderer, 0);
		return photoRenderer;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		// Only GalleryPhotoItemRenderer views are disposed, but every view is removed from the
		// container.
		if (view instanceof GalleryPhotoItemRenderer) {
			((Disposable) view).dispose();
		}
		container.removeView((View) view);
	}
}
