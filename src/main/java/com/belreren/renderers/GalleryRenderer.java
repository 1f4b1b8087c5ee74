/*
 * Shows one gallery photo at full width, with a caption panel and a loading spinner, and keeps
 * that panel, the separator, the bottom fade and the thumbnail strip in step with the NavBar's
 * visibility. setPhoto fills the caption and requests the large image from the shared cache, and
 * the cache calls back into onContentLoad or onContentFail. A tap on the view shows or hides all
 * the controls through the shared fade animations. On phones a vertical fling on the caption
 * pushes it up to fill the view over a translucent frame, and an opposite fling brings it back.
 * The animation callbacks swap the caption's background around those pushes.
 */
package com.belreren.renderers;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.model.remote.Photo;
import com.belreren.utils.Disposable;
import com.belreren.widgets.NavBar;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.android.util.BitmapCallback;
import com.evlalio.android.util.ImageOptions;
import com.evlalio.android.view.HorzListView;
import com.evlalio.util.Content;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.evlalio.android.Tools.relativeParam;

public class GalleryRenderer extends RelativeLayout implements Disposable, View.OnClickListener, Animation.AnimationListener, BitmapCallback {

    /**
     * Fixed for the life of the view; T builds the child views and gives screen sizes.
     */
    private final Context ctx;
    private final Tools T;

    private ImageView iv;
    private ImageView fade;
    private LinearLayout caption;
    private FrameLayout frame;
    private ImageView separator;
    private NavBar navBar;
    private final HorzListView horzList;
    private TextView title;
    private TextView text;
    private ProgressBar progress;
    private ImageView playIcon;
    /**
     * Starts as a bottom panel a quarter of the screen high; on tablets createContent replaces it
     * with a panel placed above the separator. evDown puts the caption back on these params.
     */
    private RelativeLayout.LayoutParams cp;
    /**
     * True while a fling has pushed the caption up to fill the view; evUp and evDown check it so
     * each acts only once per direction.
     */
    private boolean isCaptionUp = false;
    /**
     * These four animations are shared objects: hideControls, showControls, evUp and evDown reuse
     * them, so a duration set on fadeIn or fadeOut carries over to every later use.
     */
    private final Animation fadeIn = Toolkit.getInstance().loadAnimation(R.anim.fade_in);
    private final Animation fadeOut = Toolkit.getInstance().loadAnimation(R.anim.fade_out);
    private final Animation pushUp = Toolkit.getInstance().loadAnimation(R.anim.push_up);
    private final Animation pushDown = Toolkit.getInstance().loadAnimation(R.anim.push_down);
    /**
     * URL of the image request still in progress, or null when none is; it lets a newer photo or
     * cancel() withdraw the older request.
     */
    private String lastPhotoUrl;

    public GalleryRenderer(Context ctx, NavBar navBar, ViewPager viewPager) {
        super(ctx);
        this.ctx = ctx;
        this.T = new Tools(ctx);
        this.navBar = navBar;
        // The thumbnail strip is looked up by id in the ViewPager's parent, not in this view, and
        // may be null; every use of it checks for null.
        this.horzList = (HorzListView) ((View)viewPager.getParent()).findViewById(R.id.horzList);
        cp = relativeParam(MATCH_PARENT, T.height() / 4, ALIGN_PARENT_BOTTOM, null);
        createContent();
    }

    private void createContent() {
        iv = T.newImage();
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The same params object is given to both the play icon and the spinner, so both sit
        // centred over the photo.
        LayoutParams p = relativeParam(WRAP_CONTENT, WRAP_CONTENT, CENTER_IN_PARENT, null);
        addView(iv, relativeParam(MATCH_PARENT, WRAP_CONTENT, CENTER_IN_PARENT, null));

        playIcon = T.newImage();
        playIcon.setImageResource(R.drawable.main_play_icon_large);
        playIcon.setVisibility(GONE);
        addView(playIcon, p);

        frame = T.newFrame();
        frame.setBackgroundColor(UIFactory.translucent);
        frame.setVisibility(INVISIBLE);
        addView(frame, relativeParam(MATCH_PARENT, MATCH_PARENT));

        title = T.newText();
        title.setTypeface(UIFactory.jubFont);
        title.setTextColor(UIFactory.white);
        title.setPadding(0, 0, 0, UIFactory.pad);
        T.setTextSize(title, UIFactory.textLarge);

        text = T.newText();
        text.setTypeface(UIFactory.font);
        text.setTextColor(UIFactory.white);
        text.setGravity(Gravity.LEFT);
        text.setFocusable(false);
        text.setClickable(false);
        T.setTextSize(text, UIFactory.textNormal);

        caption = new LinearLayout(ctx);
        caption.setId(R.id.caption);
        caption.setOrientation(LinearLayout.VERTICAL);
        caption.setPadding(UIFactory.xpad, UIFactory.xpad, UIFactory.xpad, UIFactory.xpad);
        caption.setGravity(Gravity.BOTTOM);

        caption.addView(title);
        caption.addView(text);

        // On tablets the caption is a fixed translucent panel above a one-border separator that
        // sits a thumbnail height from the bottom, and it takes no fling gestures. Elsewhere it
        // sits on the bottom quarter over a gradient and listens for flings.
        if (Toolkit.isTablet()) {
            RelativeLayout.LayoutParams rp = relativeParam(MATCH_PARENT, UIFactory.border, ALIGN_PARENT_BOTTOM, null);
            rp.setMargins(0, 0, 0, UIFactory.thumbHeight);
            separator = UIFactory.createSeparator(ctx);

            caption.setBackgroundColor(UIFactory.translucentMid);
            cp = relativeParam(MATCH_PARENT, WRAP_CONTENT, ABOVE, separator);
            
            addView(caption, cp);
            addView(separator, rp);
        } else {
            caption.setOnTouchListener(new FlingGesture());
            caption.setBackgroundResource(R.drawable.bg_black_gradient);
            addView(caption, cp);
        }

        fade = T.newImage(R.drawable.bg_black_gradient);
        // A 30-unit gradient strip along the bottom edge, shown with the caption text and hidden
        // when there is none.
        addView(fade, relativeParam(MATCH_PARENT, T.px(30f), ALIGN_PARENT_BOTTOM, null));

        progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
        progress.setId(android.R.id.progress);
        addView(progress, p);

        // A tap anywhere on the view toggles the controls through onClick.
        setOnClickListener(this);
    }

    public void setPhoto(Photo photo) {
        // Missing pieces are hidden, and present ones are shown again, so a reused renderer
        // restores a title or text that an earlier photo cleared.
        if (!Utils.isEmpty(photo.getAltText())) {
            title.setText(photo.getAltText());
            title.setVisibility(VISIBLE);
            title.setPadding(0, 0, 0, UIFactory.pad);
        }
        else {
            title.setVisibility(GONE);
            title.setPadding(0,0,0,0);
        }

        if (!Utils.isEmpty(photo.getCaption())) {
            // Html.fromHtml turns the caption's markup into text and toString keeps only its
            // characters; on tablets line breaks then become spaces so the caption runs as one
            // paragraph.
            String s = Html.fromHtml(photo.getCaption()).toString();
            if (Toolkit.isTablet()) {
                s = s.replaceAll("\n", " ");
            }
            text.setText(s);
            text.setVisibility(VISIBLE);
            fade.setVisibility(navBar.getVisibility());
            // The link movement method is set only while stripUnderlines runs and is cleared right
            // after, so the caption text ends up taking no link clicks.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            UIFactory.stripUnderlines(text);
            text.setMovementMethod(null);
        }
        else {
            // no caption: hide the text and the fade
            text.setVisibility(GONE);
            fade.setVisibility(GONE);
        }

        // The caption follows the NavBar's visibility, so a new photo does not bring back controls
        // the user has hidden.
        caption.setVisibility(navBar.getVisibility());
        progress.setVisibility(VISIBLE);
        // Withdrawing the previous request first keeps a slow earlier image from arriving after,
        // and replacing, the new one.
        if (lastPhotoUrl != null) {
            Toolkit.getCache().cancel(lastPhotoUrl, null, this);
        }
        lastPhotoUrl = photo.getLargeImage().getUrl();
        Toolkit.getCache().get(lastPhotoUrl, this);
    }

    /**
     * Stops both the request bound to the image view and the pending URL request; clearing
     * lastPhotoUrl afterwards keeps the URL request from being withdrawn a second time.
     */
    public void cancel() {
        Toolkit.getCache().cancel(iv);
        if (lastPhotoUrl != null) {
            Toolkit.getCache().cancel(lastPhotoUrl, null, this);
            lastPhotoUrl = null;
        }
    }

    @Override
    public void dispose() {
        cancel();
        iv.setImageBitmap(null);
    }

    public void showPlayIcon(boolean show) {
        playIcon.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // The NavBar's visibility decides whether controls are now shown, so a tap hides
        // everything when it is visible and shows everything otherwise.
        if (navBar.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void hideControls() {
        caption.setAnimation(fadeOut);
        caption.setVisibility(View.INVISIBLE);
        fade.setAnimation(fadeOut);
        fade.setVisibility(View.INVISIBLE);
        if (separator != null) {
            separator.setAnimation(fadeOut);
            separator.setVisibility(View.INVISIBLE);
        }
        if (navBar != null) {
            navBar.setAnimation(fadeOut);
            navBar.setVisibility(View.INVISIBLE);
        }
        if (horzList != null) {
            horzList.setAnimation(fadeOut);
            horzList.setVisibility(View.INVISIBLE);
        }
        if (fadeOut != null) {
            fadeOut.start();
        }
    }

    private void showControls() {
        caption.setAnimation(fadeIn);
        caption.setVisibility(View.VISIBLE);
        fade.setAnimation(fadeIn);
        fade.setVisibility(View.VISIBLE);
        if (separator != null) {
            separator.setAnimation(fadeIn);
            separator.setVisibility(View.VISIBLE);
        }
        if (navBar != null) {
            navBar.setAnimation(fadeIn);
            navBar.setVisibility(View.VISIBLE);
        }
        if (horzList != null) {
            horzList.setAnimation(fadeIn);
            horzList.setVisibility(View.VISIBLE);
        }
        if (fadeIn != null) {
            fadeIn.start();
        }
    }

    /**
     * Applies the NavBar's current visibility to the caption, separator, fade and thumbnail strip
     * without any animation.
     */
    public void updateVisibility() {
        int vis = navBar.getVisibility();
        if (caption != null) {
            caption.setVisibility(vis);
        }
        if (separator != null) {
            separator.setVisibility(vis);
        }
        if (fade != null) {
            fade.setVisibility(vis);
        }
        if (horzList != null) {
            horzList.setVisibility(vis);
        }
    }

    /**
     * Passes touches on the caption to a GestureDetector and turns vertical flings into evUp and
     * evDown; it is attached only on phones.
     */
    public class FlingGesture extends GestureDetector.SimpleOnGestureListener implements OnTouchListener {

        private static final int  SWIPE_DISTANCE_MIN = 120;
        private static final int  SWIPE_MAX_OFF_PATH = 200;
        private static final int  SWIPE_THRESHOLD_VELOCITY = 140;

        private final GestureDetector gesture;

        protected FlingGesture() {
            gesture = new GestureDetector(ctx, this);
        }

        /**
         * Makes the caption fill the view with its text centred, fades in the translucent frame
         * behind it at the platform's medium animation time, and plays pushUp with this renderer
         * as listener.
         */
        public void evUp() {
            if (!isCaptionUp) {
                isCaptionUp = true;
                caption.setGravity(Gravity.CENTER);
                caption.setLayoutParams(relativeParam(MATCH_PARENT, MATCH_PARENT, CENTER_IN_PARENT, null));
                caption.setAnimation(pushUp);
                frame.setAnimation(fadeIn);

                fadeIn.setDuration(Resource.getInteger(android.R.integer.config_mediumAnimTime));
                fadeIn.start();

                frame.setVisibility(View.VISIBLE);

                pushUp.setAnimationListener(GalleryRenderer.this);
                pushUp.start();
            }
        }

        /**
         * Puts the caption back on its bottom params and fades the frame out; the bottom gravity
         * and gradient return in onAnimationEnd once pushDown finishes.
         */
        public void evDown() {
            if (isCaptionUp) {
                isCaptionUp = false;
                caption.setLayoutParams(cp);
                caption.setAnimation(pushDown);
                frame.setAnimation(fadeOut);

                fadeOut.setDuration(Resource.getInteger(android.R.integer.config_mediumAnimTime));
                fadeOut.start();

                frame.setVisibility(View.INVISIBLE);

                pushDown.setAnimationListener(GalleryRenderer.this);
                pushDown.start();
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Taking the down event makes onTouch return true, so the caption keeps getting the
            // rest of the gesture and a fling can be detected.
            return true;
        }

        /**
         * Detects a vertical swipe, taking distance, sideways drift and velocity into account.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            // A fling counts only if its sideways drift stays under 200 and its vertical speed is
            // over 140. For example, a start at y 900 and an end at y 700 moves 200 up, more than
            // 120, so evUp runs; the same move downward runs evDown.
            if (Math.abs(e1.getX() - e2.getX()) < SWIPE_MAX_OFF_PATH) {
                if (e1.getY() - e2.getY() > SWIPE_DISTANCE_MIN && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    evUp();
                    result = true;
                } else if (e2.getY() - e1.getY() > SWIPE_DISTANCE_MIN && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    evDown();
                    result = true;
                }
            }
            return result;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gesture.onTouchEvent(event);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Removes the caption's background for the push animations; the full-screen frame gives
        // the backing while the caption is up.
        caption.setBackgroundDrawable(null);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end of pushDown restores the bottom gravity and gradient; after pushUp the
        // caption stays centred with no background.
        if (animation == pushDown) {
            caption.setGravity(Gravity.BOTTOM);
            caption.setBackgroundResource(R.drawable.bg_black_gradient);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onContentLoad(Content<Bitmap, ImageOptions> content) {
        // The bitmap is sized to the screen width and keeps its ratio. A 800×600 bitmap gives a
        // ratio of 0.75, so on a 1080-wide screen it is 810 high; a zero width or height leaves
        // the ratio at 0 and the height at 0.
        progress.setVisibility(View.GONE);

        // scale the image to the full width, keeping its aspect ratio
        Bitmap b = content.content;
        int w = b.getWidth();
        int h = b.getHeight();
        float aspectRatio = 0f;
        if (w > 0 && h > 0) aspectRatio = (float) h / w;

        iv.setImageBitmap(b);
        iv.setLayoutParams(relativeParam(T.width(), (int) ((T.width() * aspectRatio)), CENTER_IN_PARENT, null));
        // The request has finished, so there is nothing left for cancel() or the next setPhoto to
        // withdraw.
        lastPhotoUrl = null;
    }

    @Override
    public void onContentFail(Content<Throwable, ImageOptions> error) {
        lastPhotoUrl = null;
    }
}
