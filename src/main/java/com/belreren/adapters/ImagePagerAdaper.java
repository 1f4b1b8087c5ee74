/*
 * Pages a list of ImageDataVo entries as GalleryPhotoItemRenderer views, each showing its entry's
 * image URL. Video entries also show a play icon. On tap they call evClick through a
 * ReflectiveAction, which opens the video player with the id carried in the entry's extra data.
 */
package com.belreren.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belreren.Helper;
import com.belreren.model.AssetType;
import com.belreren.model.remote.VideoIdsUrl;
import com.belreren.renderers.GalleryPhotoItemRenderer;
import com.belreren.utils.Disposable;
import com.evlalio.android.ReflectiveAction;

import java.util.List;

public class ImagePagerAdaper extends PagerAdapter {

    private Context ctx;
    private List<ImageDataVo> data;
    /**
     * Read only in instantiateItem, so a change through setStretch affects pages created
     * afterwards, not ones already built.
     */
    private boolean isStretch = true;

    public ImagePagerAdaper(Context ctx, List<ImageDataVo> data) {
        this.ctx = ctx;
        this.data = data;
    }

    public boolean isStretch() {
		return isStretch;
	}

	public void setStretch(boolean shouldStretch) {
		this.isStretch = shouldStretch;
	}

	public List<ImageDataVo> getData() {
        return data;
    }

    public ImageDataVo get(int index) {
        return data.get(index);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageDataVo vo = get(position);
        GalleryPhotoItemRenderer photoRenderer = new GalleryPhotoItemRenderer(ctx);
        if (!isStretch){
        	photoRenderer.setStretchImage(false);
        }
        photoRenderer.load(vo.getImageUrl());
        // The click listener is cleared first so that only video pages respond to taps.
        photoRenderer.setOnClickListener(null);
        
        if (vo.getType().equals(ImageDataVo.TYPE_VIDEO)) {
            photoRenderer.showPlayIcon(true);
            // ReflectiveAction calls evClick by name with an int argument, so renaming evClick or
            // changing its parameter breaks video taps.
            photoRenderer.setOnClickListener(new ReflectiveAction(this, "evClick", position, int.class));
        }
        
        
        container.addView(photoRenderer, 0);
        return photoRenderer;
    }
    
    /**
     * Looks the entry up again by position; a video entry's extra data must be a VideoIdsUrl,
     * whose id starts the player under the reviews asset type.
     */
    public void evClick(int pos){
    	if(getData() != null){
    		List<ImageDataVo> data = getData();
    		ImageDataVo imageData = data.get(pos);
    		if(imageData.getType().equals(ImageDataVo.TYPE_VIDEO)){
    			VideoIdsUrl vo = (VideoIdsUrl)imageData.getExtraData();
    			Helper.startVideoPlayer(ctx, vo.getId(), AssetType.REVIEWS.ID, "");
    		}
    	}
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero pages.
        return data != null && !data.isEmpty() ? data.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Every page object must implement Disposable, since it is cast without a check after
        // removal.
        container.removeView((View) object);
        ((Disposable) object).dispose();
    }

    public static interface OnItemClickListener {
        void onItemClick(int position, ImageDataVo imageData);
    }

    public static class ImageDataVo {

        public static final String TYPE_IMAGE = "image";
        public static final String TYPE_VIDEO = "video";

        private String imageUrl;
        /**
         * New entries count as images until setType says otherwise; the type must not be null,
         * because instantiateItem and evClick call equals on it.
         */
        private String type = TYPE_IMAGE;
        private Object extraData;

        public ImageDataVo() {
            super();
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Object getExtraData() {
            return extraData;
        }

        public void setExtraData(Object extraData) {
            this.extraData = extraData;
        }

    }

}
