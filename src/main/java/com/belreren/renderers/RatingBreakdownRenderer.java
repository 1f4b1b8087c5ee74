/*
 * One row of a rating breakdown, inflated from a layout: a label, a vote count and a bar filled by
 * votes out of a possible total. The child views are bound in onFinishInflate and must exist
 * before setLabel or setRating is called.
 */
package com.belreren.renderers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrirel.apps.cnet.R;

public class RatingBreakdownRenderer extends RelativeLayout {

    private TextView label;
    private TextView total;
    private ProgressBar bar;

    public RatingBreakdownRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabel(String labelText) {
        label.setText(labelText);
    }

    public void setRating(int votes, int totalPossible) {
        // The maximum is set before the progress because a ProgressBar clamps progress to its
        // current maximum; with a previous maximum of 10, setting 30 votes first would leave the
        // bar at 10.
        bar.setMax(totalPossible);
        bar.setProgress(votes);
        total.setText(Integer.toString(votes));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            label = (TextView) findViewById(R.id.numStar);
            total = (TextView) findViewById(R.id.totalVotes);
            bar = (ProgressBar) findViewById(R.id.bar);
        }
    }
}
