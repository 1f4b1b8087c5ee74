/*
 * Shows one video's full details from the host Activity's intent. onCreate reads the Video stored
 * under "VIDEO" and has Glide load its image at screen size as the window background through
 * BackgroundManager. onViewCreated then fills the title, category and description views and loads
 * the same image again as a small thumbnail. onCreate has to run first because onViewCreated reads
 * mVideo, and the intent must carry the Video extra.
 */
package com.obrirel.apps.cnet.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.app.BackgroundManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obrirel.apps.cnet.R;
import com.obrirel.apps.cnet.io.model.Video;
import com.obrirel.apps.cnet.util.Utils;

public class FullDescriptionFragment extends Fragment {
	
    @SuppressWarnings("unused")
	private static final String TAG = FullDescriptionFragment.class.getSimpleName();

    /**
     * Thumbnail size in dp; both values pass through Utils.convertDpToPixel before the Glide
     * target is built, so the pixel size depends on screen density.
     */
    private static final int DETAIL_THUMB_WIDTH = 137;
    private static final int DETAIL_THUMB_HEIGHT = 137;

    private Video mVideo;

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		this.mVideo = getActivity().getIntent().getParcelableExtra("VIDEO");

        final BackgroundManager backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.attach(getActivity().getWindow());
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The target is sized to the display's pixel dimensions, so Glide center-crops the image
        // to fill the screen; on a 1920x1080 display the background is decoded at 1920 by 1080
        // before BackgroundManager draws it.
        Glide.with(getActivity())
        .load(this.mVideo.getImageUrl())
        .centerCrop()
        .into(new SimpleTarget<GlideDrawable>(metrics.widthPixels, metrics.heightPixels) {

            @Override
            public void onResourceReady(GlideDrawable resource,
            		GlideAnimation<? super GlideDrawable> glideAnimation) {
                backgroundManager.setDrawable(resource);
            }});


	}
	
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_description, container, false);
    }
    
    @Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
    	
    	TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
    	txtTitle.setText(this.mVideo.getHeadline());
    	
    	TextView txtCategory = (TextView)view.findViewById(R.id.txtCategory);
    	txtCategory.setText(this.mVideo.getCategoryName());
    	// The description text is the R.string.description label in upper case, then two
    	// Utils.LINE_BREAK separators, then the video's description body.
    	StringBuilder sb = new StringBuilder(getString(R.string.description).toUpperCase());
    	sb.append(Utils.LINE_BREAK + Utils.LINE_BREAK);
    	sb.append(this.mVideo.getDescription());
    	
    	TextView txtDesc = (TextView)view.findViewById(R.id.txtDesc);
    	txtDesc.setText(sb.toString());
		   	
        // load the thumbnail image
        Glide.with(getActivity())
        .load(this.mVideo.getImageUrl())
        .centerCrop()
        .error(R.drawable.lb_ic_sad_cloud)
        .into(new SimpleTarget<GlideDrawable>(Utils.convertDpToPixel(
                getActivity().getApplicationContext(),
                DETAIL_THUMB_WIDTH),
                Utils.convertDpToPixel(
                        getActivity().getApplicationContext(),
                        DETAIL_THUMB_HEIGHT)) {

            // The thumbnail ImageView is looked up through the captured fragment view only when
            // Glide delivers the image, so the lookup happens after the load finishes.
            @Override
            public void onResourceReady(GlideDrawable resource,
            		GlideAnimation<? super GlideDrawable> glideAnimation) {
               ((ImageView) view.findViewById(R.id.imgThumbnail)).setImageDrawable(
                       resource);
            }
        });
	}	
}
