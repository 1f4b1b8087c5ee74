/*
 * A sub-rating row inflated from a layout: the sub-rating's name, its rating as text and a bar on
 * the scale UIFactory.maxSubRating. The rating string is parsed into a number for the bar only
 * when it can be.
 */
package com.belreren.renderers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.belreren.model.remote.SubRating;
import com.belreren.model.util.SecureConversion;
import com.obrirel.apps.cnet.R;

public class ReviewsCustomRatingRenderer extends RelativeLayout {

    private TextView label;
    private TextView numTotal;
    private ProgressBar bar;

    public ReviewsCustomRatingRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(SubRating data) {
        label.setText(data.getSubRating().getName());

        // Null is the fallback when the rating string does not parse; then the number and bar are
        // left as they were and only the label changes.
        Float rating = SecureConversion.convertToFloat(data.getRating(), null);
        if (rating != null) {
            numTotal.setText(data.getRating());
            bar.setMax(UIFactory.maxSubRating);
            // The bar takes the whole-number part, so a rating of "3.7" shows "3.7" as text but
            // fills the bar to 3.
            bar.setProgress(rating.intValue());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            label = (TextView) findViewById(R.id.label);
            numTotal = (TextView) findViewById(R.id.numValue);
            bar = (ProgressBar) findViewById(R.id.bar);
        }
    }
}
