/*
 * Scanner screen whose ViewFlipper shows one of five states chosen by the VIEW_ constants, with a
 * camera view added beneath the other children. The torch, cancel and two scan-again buttons
 * forward to a ViewListener and then log a button click with the activity's tracking tag. The
 * handlers call the listener without a null check, so setViewListener must be called before any of
 * these buttons can be pressed.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.belreren.activities.CnetActivity;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

public class InigmaView extends CnetRelativeLayout {

    /**
     * These values go straight to setDisplayedChild, so they must match the flipper's child order
     * in the layout.
     */
    public static final int VIEW_SCANNING = 0;
    public static final int VIEW_NO_MATCHES = 1;
    public static final int VIEW_PROCESSING = 2;
    public static final int VIEW_ERROR = 3;
    public static final int VIEW_FOUND = 4;

    private final Tools T;
    private ViewFlipper flipper;
    private ViewListener viewListener;

    public interface ViewListener {
        void onCancel();

        void onScanAgain();

        void onToggleLight();
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public InigmaView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        T = new Tools(ctx);
    }

    public void setMessage(String message) {

    }

    public void setViewState(int viewId) {
        flipper.setDisplayedChild(viewId);
    }

    /**
     * Inserting at index 0 places the camera view first among the children, so it is drawn beneath
     * the overlay views while filling the whole layout.
     */
    public void addScanningView(View cameraView) {
        addView(cameraView, 0, Tools.relativeParam(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Logs with the activity's own tracking tag, without setting a section or action; the context
     * must be a CnetActivity.
     */
    private void onButtonClick(String label) {
        TrackingTag tag = ((CnetActivity) getContext()).getTrackingTag();
        Analytics.trackButtonClick(label, tag);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        flipper = (ViewFlipper) findViewById(R.id.flipper);

        ToggleButton torchBtn = (ToggleButton) findViewById(R.id.torchBtn);
        torchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onToggleLight();
                onButtonClick("flash");
            }
        });

        ImageButton cancelBtn = (ImageButton) findViewById(R.id.backBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onCancel();
                onButtonClick("cancel");
            }
        });

        // Both scan-again buttons trigger the same callback and log the same scan_again label.
        Button scanAgainBtn = (Button) findViewById(R.id.scanBtn);
        scanAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onScanAgain();
                onButtonClick("scan_again");
            }
        });

        Button scanAgainBtn2 = (Button) findViewById(R.id.scanBtn2);
        scanAgainBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onScanAgain();
                onButtonClick("scan_again");
            }
        });

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.scanningView);
        TextView view = (TextView) findViewById(R.id.message);
    }
}
