/*
 * Holds one click-through parsed from stream JSON and drives its on-screen label. Parsing fills
 * the timing, target URL, label text and beacon list. show and hide post their work to the
 * container's thread. There the label is created on the first show and given a fresh expiry on
 * each later show. It is removed by hide, by a show with no seconds left, or when the expire
 * runnable runs. A tap fires the beacons through the attached session and opens the URL.
 */
package com.rentario.android.stream;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentario.android.Session;
import com.rentario.android.SessionContext;
import com.rentario.android.StreamHelper;
import com.rentario.android.http.TrackingParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A click-through overlay: while it runs, a tappable label is shown over the video; a tap fires
 * its tracking beacons and opens its "url". Like AdBreak, placed either by time (key "") or by
 * key (time 0 until CueTimeline.setCueTime gives it one).
 */
public class ClickThrough {

    private Integer startTime;
    private String key;
    private Integer duration;
    private String url;
    private String title;
    private ArrayList<String> trackingUrls;

    private Session session;
    /**
     * Non-null only while the label exists; it is read and written only inside runnables posted to
     * the view thread.
     */
    private View overlayView;
    /**
     * A single instance, so removeCallbacks can cancel the pending expiry before a new one is
     * posted.
     */
    private final Runnable expire = new Runnable() {
        @Override
        public void run() {
            removeOverlay();
        }
    };

    private ClickThrough(Integer startTime, String key, JSONObject clickThroughJSON) throws JSONException {
        this.startTime = startTime;
        this.key = key;
        // "duration" and "url" are required; either missing throws JSONException.
        this.duration = clickThroughJSON.getInt("duration");
        this.url = clickThroughJSON.getString("url");
        // Without a "title" the label shows the URL itself.
        this.title = clickThroughJSON.optString("title", url);
        // With no "tracking" array trackingUrls stays null, and that null is what a tap passes to
        // fireBeacons.
        if (clickThroughJSON.has("tracking")) {
            this.trackingUrls = TrackingParser.parseTrackingUrls(clickThroughJSON.getJSONArray("tracking"));
        }
    }

    static ClickThrough parseAtTime(Integer streamTime, JSONObject clickThroughJSON) throws JSONException {
        return new ClickThrough(streamTime, "", clickThroughJSON);
    }

    static ClickThrough parseWithKey(String key, JSONObject clickThroughJSON) throws JSONException {
        return new ClickThrough(0, key, clickThroughJSON);
    }

    public Integer getStartTime() {
        return startTime;
    }

    void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getDuration() {
        return duration;
    }

    /**
     * The session whose macros fill the tracking URLs fired on a tap.
     */
    public void attachSession(Session session) {
        this.session = session;
    }

    /**
     * Shows the overlay in the container (once) and hides it when secondsLeft have passed. Runs
     * on the container's thread.
     */
    public void show(final ViewGroup container, final int secondsLeft) {
        container.post(new Runnable() {
            @Override
            public void run() {
                // A show with 0 or fewer seconds left acts like hide.
                if (secondsLeft <= 0) {
                    removeOverlay();
                    return;
                }
                // The label is added only once; a repeated show resets the timer, so calling show
                // again does not stack labels.
                if (overlayView == null) {
                    overlayView = createOverlay(container.getContext());
                    container.addView(overlayView);
                }
                // Cancelling before reposting keeps one expiry pending: show(c, 5) followed a
                // second later by show(c, 10) removes the label 11 seconds after the first call.
                // The 1000L multiplier keeps the product in long.
                overlayView.removeCallbacks(expire);
                overlayView.postDelayed(expire, secondsLeft * 1000L);
            }
        });
    }

    public void hide(ViewGroup container) {
        container.post(new Runnable() {
            @Override
            public void run() {
                removeOverlay();
            }
        });
    }

    private void removeOverlay() {
        if (overlayView != null) {
            // Cancelling the expiry here stops it from running after the label is gone; the parent
            // check covers a label no longer in a container.
            overlayView.removeCallbacks(expire);
            if (overlayView.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlayView.getParent()).removeView(overlayView);
            }
            // Clearing the field lets the next show build a new label.
            overlayView = null;
        }
    }

    private View createOverlay(final Context context) {
        TextView label = new TextView(context);
        label.setText(title);
        label.setPadding(24, 12, 24, 12);
        // Semi-transparent black behind white text; the FrameLayout gravity places the label at
        // the bottom end corner, sized to its text.
        label.setBackgroundColor(0xAA000000);
        label.setTextColor(0xFFFFFFFF);
        label.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Beacons fire before the launch attempt, so they are sent even when no app can
                // open the URL.
                StreamHelper.fireBeacons(session, trackingUrls);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the launch work from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(SessionContext.SDK_LOG_TAG, "No activity for click through " + url);
                }
            }
        });
        return label;
    }

    @Override
    public String toString() {
        return "start: " + startTime + ", key: " + key + ", duration: " + duration + ", url: " + url;
    }
}
