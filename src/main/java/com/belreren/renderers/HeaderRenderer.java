/*
 * A headline row inflated from a layout, showing a headline and a thumbnail loaded through the
 * shared image cache with a spinner. onFinishInflate must have bound the child views before
 * setData, cancel or dispose are called.
 */
package com.belreren.renderers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belreren.Toolkit;
import com.belreren.model.remote.HeaderFeedItem;
import com.belreren.utils.Disposable;
import com.belreren.views.CnetRelativeLayout;
import com.obrirel.apps.cnet.R;

public class HeaderRenderer extends CnetRelativeLayout implements Disposable {

    private ImageView thumb;
    private ProgressBar progress;
    private TextView title;

    public HeaderRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(HeaderFeedItem data) {
        // The cache gets both the image view and the spinner, so it fills the thumbnail and
        // handles the spinner for this load.
        Toolkit.getCache().get(data.getThumbNailRiverImageUrl(), thumb, progress);
        title.setText(data.getHeadline());
    }

    public void cancel() {
        Toolkit.getCache().cancel(thumb);
    }

    @Override
    public void dispose() {
        // Only clears the shown drawable; a load still pending is stopped by cancel(), not here.
        thumb.setImageDrawable(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the child views are not looked up and stay null.
        if (!isInEditMode()) {
            thumb = (ImageView) findViewById(R.id.thumb);
            progress = (ProgressBar) findViewById(R.id.spinner);
            title = (TextView) findViewById(R.id.title);
        }
    }
}
