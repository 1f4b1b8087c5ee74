/*
 * Builds focusable Leanback image cards for Video items and fills them with headline, category or
 * age text and a thumbnail loaded by Glide. onCreateViewHolder reads the default and selected
 * colors into static fields shared by every card, and each card's overridden setSelected uses them
 * to recolor itself. Binding fills a recycled card and unbinding drops its image references.
 */
package com.obrirel.apps.cnet.ui.presenter;

import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.Presenter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obrirel.apps.cnet.R;
import com.obrirel.apps.cnet.io.model.Video;
import com.obrirel.apps.cnet.util.Utils;

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand.
 * It contains an Image CardView.
 */
public class VideoCardPresenter extends Presenter {
    private static final String TAG = VideoCardPresenter.class.getSimpleName();

    private static final int CARD_WIDTH = 544;
    private static final int CARD_HEIGHT = 306;

    /**
     * These are static, so the values read by the latest onCreateViewHolder serve every card, and
     * they stay zero until the first holder is created.
     */
    private static int sDefaultBackgroundColor;
    private static int sSelectedBackgroundColor;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_bg);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_bg);

        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                // Runs on every selection change so the background follows the selected state, and
                // the base class still receives the call.
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        // New cards start in the unselected color.
        updateCardBackgroundColor(cardView, false);
        return new ViewHolder(cardView);
    }

    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        // Color both the card and its info area
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Video video = (Video) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;

        // Cards for videos without a thumbnail URL are left without text or image.
        if (video.getThumbnailUrl() != null) {
            cardView.setTitleText(video.getHeadline());
            // timeAgo returns null for a date in the future, so TextUtils.isEmpty then falls back
            // to the category name alone.
            String time = Utils.timeAgo(Utils.formatVideoDate(video.getDate()));
            cardView.setContentText(TextUtils.isEmpty(time) ? video.getCategoryName() :
                    viewHolder.view.getContext().getString(R.string.category_time_label,
                    video.getCategoryName(), time));
            // Fixes the main image at 544x306 pixels, a 16:9 area, before Glide loads into it, so
            // the center crop fills that size.
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

            // On a load failure, the Leanback sad-cloud drawable is shown instead of the
            // thumbnail.
            Glide.with(viewHolder.view.getContext())
                    .load(video.getThumbnailUrl())
                    .centerCrop()
                    .error(R.drawable.lb_ic_sad_cloud)
                    .into(cardView.getMainImageView());
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Remove references to images
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
