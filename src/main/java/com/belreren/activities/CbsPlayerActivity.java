/*
 * Plays a video story, fetched by slug, on an embedded player surface with its own seek bar, pause
 * button and auto-hiding controls. onCreate reads the intent extras and requests the story.
 * onSuccess wraps the response in a VideosIterator, and surfaceCreated builds the MP4Player;
 * playNextVideoFromData needs both, so whichever arrives last starts playback. Each video loads
 * with its preroll ads and the media whose bitrate is closest to a target that depends on the
 * network, and onVideoDone moves on until the iterator is exhausted. onPause and onResume save and
 * restore the position through resumePoint and autoResume, a Timer posting to a main-thread
 * Handler refreshes the controls, and player events feed analytics.
 */
package com.belreren.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvivex.interactive.android.uvp.AdList;
import com.renvivex.interactive.android.uvp.CBSiPlayer;
import com.renvivex.interactive.android.uvp.CBSiPlayerEventListener;
import com.renvivex.interactive.android.uvp.MP4Player;
import com.renvivex.interactive.android.uvp.VideoOptions;
import com.belreren.model.VideoAd;
import com.belreren.model.remote.Video;
import com.belreren.model.remote.VideoMedia;
import com.belreren.model.remote.VideoStoryResponse;
import com.belreren.model.util.VideosIterator;
import com.belreren.net.Requests;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.AssetTag;
import com.belreren.tracking.TrackingTag;
import com.evlalio.android.Kit;
import com.evlalio.android.Resource;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;
import com.evlalio.util.Utils;
import com.pritavel.core.widgets.RatioFrameLayout;
import com.obrirel.apps.cnet.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the surface, seek bar, player event and remote result callbacks itself, so `this` is
 * registered as the listener in initUi and createCBSiPlayer.
 */
public class CbsPlayerActivity extends CnetActivity implements SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, CBSiPlayerEventListener, RemoteCallback<VideoStoryResponse> {

    private static final String TAG = "CbsPlayerActivity";

    /**
     * Keys for the launching intent's extras: the slug selects the story to fetch, and the title
     * is copied into the analytics tag built in onSuccess.
     */
    public static final String EXTRA_VIDEO_SLUG = "extravVdeoSlug";
    public static final String EXTRA_VIDEO_RESPONSE = "extravVdeoResponse";
    public static final String EXTRA_ASSET_TYPE_OF_LAUNCHER = "extraAssetTypeOfLauncher";
    public static final String EXTRA_ASSET_TITLE = "extraAssetTitle";

    private String slug;
    /**
     * Stays -1 when the launching intent carries no asset type extra.
     */
    private int assetTypeIdOfLauncher = -1;
    private String title = "";
    
    private LinearLayout mLayoutControls;
    private TextView mPositionText;
    private TextView duration;
    private SeekBar mSeekBar;
    private ImageButton mBtnPause;
    private ImageView gradient;
    private boolean mIsPaused;
    private ProgressBar mWaitIcon;
    private View spinner;

    private SurfaceHolder mSurfaceHolder;
    private SurfaceView surfaceView;
    private RatioFrameLayout videoContainer;

    /**
     * Created lazily in surfaceCreated, and released and set to null in onDestroy or after the
     * last video; most methods check it for null first.
     */
    private MP4Player mCBSiPlayer = null;
    /**
     * Parallel lists filled in initUi from the numbered clip and AdCall extras, so index i of each
     * comes from the same loop step.
     */
    private List<String> mSegmentList = new ArrayList<String>();
    private List<String> mAdCallList = new ArrayList<String>();
    /**
     * Incremented once per onVideoDone call.
     */
    private int mSegmentIndex = 0;

    private static final int MSG_SHOW_CONTROLLER = 1;
    private static final int MSG_HIDE_CONTROLLER = 2;
    private static final int MSG_UPDATE_UI = 3;
    private static final int MSG_PLAYCOMPLETE = 5;

    private int mDuration;
    /**
     * Reset on every showMediaControllerImpl call; MSG_UPDATE_UI hides the controls 3 seconds
     * after this time unless playback is paused.
     */
    private Date mLastUpdateTime;
    private Timer mTimer;
    private TimerTask mTmTask;
    private boolean mSeeking;
    private boolean mInAd;
    /**
     * True while the user drags the seek bar, so timer ticks do not move the thumb under the
     * finger.
     */
    private boolean mTrackProgressing;
    /**
     * Set in onStop and cleared in resumePlayback; while true, timer ticks do nothing and the
     * duration label is not refreshed.
     */
    private boolean mIsStop;
    /**
     * Decides whether the OK button of the onError dialog finishes the activity or restarts the
     * video.
     */
    private boolean mClosePlayer = false;

    public int mPos = 0;
    /**
     * onPause stores the position and sets autoResume; resumePlayback uses them once, then resets
     * them to -1 and false.
     */
    private boolean autoResume=true;
    private int resumePoint = -1;

    /** Whether or not the player is about to enter fullscreen mode or not */
    private boolean mFullScreen;

    private VideoStoryResponse videoStory;
    private VideosIterator videoIterator;

    public CbsPlayerActivity() {
        super(false);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skinned_player);
        initUi();

        // getStringExtra yields null for a missing key, so slug and title can be null here.
        slug = getIntent().getStringExtra(EXTRA_VIDEO_SLUG);
        assetTypeIdOfLauncher = getIntent().getIntExtra(EXTRA_ASSET_TYPE_OF_LAUNCHER, -1);
        title = getIntent().getStringExtra(EXTRA_ASSET_TITLE);

        // Without a slug nothing is fetched and the player never gets content; only the error is
        // shown.
        if (!Utils.isEmpty(slug)) {
            fetchVideoData(slug);
        } else {
            showError(getString(R.string.err_video_id));
        }
    }

    private void initUi() {
        surfaceView = (SurfaceView)findViewById(R.id.surfaceView);

        mSurfaceHolder = surfaceView.getHolder();
        // Registering here makes surfaceCreated the point where the player is built or resumed.
        mSurfaceHolder.addCallback(this);

        Intent intent = getIntent();
        // Defaults to one clip, so an intent without these extras adds a single null entry to each
        // list; with segments=2, clip0, clip1, AdCall0 and AdCall1 are read.
        int numClips = intent.getIntExtra("segments",1);
        for (int i = 0; i < numClips; i++) {
            String segmentClip = intent.getStringExtra("clip"+ Integer.toString(i));
            mSegmentList.add(segmentClip);

            String adBaseTagStr = intent.getStringExtra("AdCall"+ Integer.toString(i));
            mAdCallList.add(adBaseTagStr);
        }

        mBtnPause = (ImageButton) findViewById(R.id.pauseBtn);
        mBtnPause.setVisibility(View.GONE);

        gradient = (ImageView) findViewById(R.id.gradient);

        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mLayoutControls = (LinearLayout) findViewById(R.id.controlsContainer);
        mPositionText = (TextView) findViewById(R.id.time);
        duration = (TextView) findViewById(R.id.totalTime);
        mWaitIcon = (ProgressBar) findViewById(R.id.spinner);
        // Both fields point to the same ProgressBar.
        spinner = mWaitIcon;

        //By default hide the controls
        mLayoutControls.setVisibility(View.GONE);
        mWaitIcon.setVisibility(View.GONE);

        mSeekBar.setOnSeekBarChangeListener(this);
        mBtnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerPauseRestart();
            }
        });

        videoContainer = (RatioFrameLayout) findViewById(R.id.videoContainer);
    }

    private void fetchVideoData(String slug) {
        // The spinner shown here is hidden again by onFailure or when content or an ad starts.
        task.cancel();
        spinner.setVisibility(View.VISIBLE);
        task.set(Requests.getVideoSource(this, slug));
    }

    private void playNextVideoFromData(){
        
        // Does nothing until both the story data and the player exist; surfaceCreated and
        // onSuccess each call this, so the later of the two performs the load.
        if (videoIterator != null && videoIterator.hasNext() && mCBSiPlayer!=null) {

            Video video = videoIterator.next();
            // Preroll ads are keyed by their index in the list, and entries with no URL are
            // skipped without renumbering: ads [a, null, c] give keys pre_0 and pre_2.
            List<VideoAd> ads = videoIterator.getVideoAds(VideoAd.Type.PREROLL);

            AdList adList = new AdList();
            if (!Utils.isEmpty(ads)) {
                int count = ads.size();
                for (int i = 0; i < count; i++) {
                    VideoAd ad = ads.get(i);
                    if (ad != null && !Utils.isEmpty(ad.getUrl())) {
                        adList.add("pre_" + i, ad.getUrl() + "&cmsid=2289&vid="+video.getMpxId());
                    }
                }
            }

            VideoOptions videoOptions = new VideoOptions();

            int targetBitRate;
            // The target bitrate comes from one of two resource integers, chosen by whether Wi-Fi
            // is connected.
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mWifi.isConnected()) {
                targetBitRate = getResources().getInteger(R.integer.target_bit_rate_wifi);
            } else {
                targetBitRate = getResources().getInteger(R.integer.target_bit_rate_no_wifi);
            }
            // A null URL means no media was found; nothing is loaded and the spinner stays
            // visible.
            String videoUrl = getVideoUrl(video, targetBitRate);

            if (videoUrl != null) {
                if(Build.VERSION.SDK_INT > 8){
                    videoOptions.addContentUrl(videoUrl);
                    try {
                        mCBSiPlayer.loadContentWithAds(adList, videoOptions);
                    } catch ( Exception e ) {
                        showError(e);
                    }
                }else{
                    final Intent intent=new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(videoUrl),"video/*");
                    startActivity( intent );
                    finish();
                }
            }
        }
    }

    /**
     * Picks the media whose bitrate is closest to the target bitrate.
     */
    private String getVideoUrl(Video video, int targetBitRate) {

        // Returns null when the video, its media list or every entry is missing.
        String deliveryUrl = null;

        if ( video != null && video.getVideoMedias() != null) {

            VideoMedia retVideoMedia = null;

            for ( VideoMedia videoMedia: video.getVideoMedias()) {

                // The first entry becomes the baseline; later entries replace it only when
                // strictly closer to the target, so ties keep the earlier one. With a target of
                // 1000 and bitrates 800, 1200, 1100, 800 is kept over 1200 (both 200 away), then
                // 1100 (100 away) wins.
                if ( retVideoMedia == null) {
                    retVideoMedia = videoMedia;
                    continue;
                }
                int difference = retVideoMedia.getBitrate() - targetBitRate;
                if ( difference < 0 ) {
                    difference = -difference;
                }
                int nextDifference = videoMedia.getBitrate() - targetBitRate;
                if ( nextDifference < 0 ) {
                    nextDifference = -nextDifference;
                }
                if ( nextDifference < difference ) {
                    retVideoMedia = videoMedia;
                }
            }
            if ( retVideoMedia != null) {
                deliveryUrl = retVideoMedia.getDeliveryUrl();
            }
        }
        return deliveryUrl;
    }

    public void createCBSiPlayer() {
        // A system property named player.config.url takes priority over the config URL from
        // resources.
        mCBSiPlayer = new MP4Player(this, surfaceView, System.getProperty("player.config.url", this.getString(R.string.url_player_config)), "Android"); // Player can be initialized with the Requesting context.
        mCBSiPlayer.setEventListener(this);
        Log.d(TAG, "Creating CBSiPlayer ...");
    }

    /**
     * Tracks whether the SurfaceView currently has a surface; set and cleared by the SurfaceHolder
     * callbacks.
     */
    private boolean surfaceCreated;
    private boolean resumePlayback() {
        // Resumes only when a pause was recorded, the surface exists and the player is alive, and
        // returns whether it did. After onPause saved 42000, this calls resumeVideo(42000).
        if (autoResume && surfaceCreated && mCBSiPlayer != null) {
            Log.d(TAG, "Resuming Playback after onPause()");

            if (mCBSiPlayer != null) {
                mCBSiPlayer.resumeVideo(resumePoint);
                mBtnPause.setImageResource(R.drawable.video_pause);
                mIsPaused = false;
                mIsStop = false;
            } else {
                finish();
            }
            // Clearing both values keeps a later call from resuming again at the same point.
            resumePoint = -1;
            autoResume = false;
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from the background the surface may not exist yet; the call then returns
        // false, and surfaceCreated resumes instead.
        resumePlayback();
        Log.d(TAG, "onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mCBSiPlayer != null) {
            // The position is read before pausing, so resumePlayback can continue from it.
            resumePoint = mCBSiPlayer.getCurrentPosition();
            Log.d(TAG, "CBSiPlayer saving resume pos: " +resumePoint);
            mCBSiPlayer.pauseVideo();
            mIsPaused = true;

            autoResume = true;
        }
        Log.d(TAG, "onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCBSiPlayer != null) {
            // Stops the video; mIsStop blocks control updates until resumePlayback clears it.
            mCBSiPlayer.stopVideo();
            mIsStop = true;
        }
        Log.d(TAG, "onStop()");
    }

    @Override
    protected void onDestroy() {

        // The timer is cancelled before the player is released so no further UI ticks are posted;
        // handleMessage also ignores messages once the player is null.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mTmTask = null;
        }
        if (mCBSiPlayer != null) {
            mCBSiPlayer.release();
            mCBSiPlayer = null;
        }
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated()");
        surfaceCreated = true; /// this wll not be true onResume!!

        // The first surface builds the player and tries to start content. autoResume is cleared so
        // a later resumePlayback cannot resume at the initial point of -1 before any pause.
        if (mCBSiPlayer == null) {
            createCBSiPlayer();
            playNextVideoFromData();
            autoResume = false;
        } else {
            // A surface recreated after a pause resumes from the saved position.
            resumePlayback();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged()");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Clearing the flag makes resumePlayback wait for the next surfaceCreated.
        surfaceCreated = false;
        Log.d(TAG, "surfaceDestroyed()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        Log.d(TAG, "Detected configuraiton change " + newConfig.toString());
        // Every orientation is handed to the superclass unchanged; the branches only choose what
        // to log.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "Detected configuraiton change Orientation: Landscape");
            super.onConfigurationChanged(newConfig);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "Detected configuraiton change Orientation: Portrait");
            super.onConfigurationChanged(newConfig);
        } else {
            super.onConfigurationChanged(newConfig);
        }

    }

    /*-------------------------------------------------------------------------- *\
        CBSiPlayer Callback Events
    \*-------------------------------------------------------------------------------*/
    @Override
    public void onError(CBSiPlayer handler, int error, String errorMsg) {
        Log.e(TAG, "onError() : " + error + " - " + errorMsg);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // When online, the dialog shows the player error text followed by the numeric code and the
        // player's message; when offline, only the no-internet text.
        if (Kit.isNetworkOnline()) {
            alertDialog.setMessage(getString(R.string.err_player) + Integer.toString(error) + errorMsg);
        } else {
            alertDialog.setMessage(Resource.getString(R.string.err_no_internet));
        }
        // Error code 100 keeps the activity open, and OK calls startVideo again; any other code
        // makes OK finish the activity.
        mClosePlayer = true;
        if (error == 100) {
            mClosePlayer = false;
        }
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mClosePlayer) {
                    finish();
                }
                else {
                    mCBSiPlayer.startVideo();
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onVideoSizeChanged(CBSiPlayer player, int videoWidth, int videoHeight) {

        Log.d(TAG, "Source Video Size Width:"+ videoWidth + "Height:"+videoHeight);
        // use the height and width if needed and realign the layout.

        if (videoWidth == 0 || videoHeight == 0) {
            Log.e(TAG, "invalid video width(" + videoWidth + ") or height(" + videoHeight + ")");
            return;
        }

        // For 1280x720 the container ratio becomes about 1.78.
        float videoAspectRatio = (float) videoWidth / (float) videoHeight;
        videoContainer.setRatio(videoAspectRatio);
    }

    @Override
    public void onPlayerLoaded(CBSiPlayer handler) {
        Log.d(TAG, "onPlayerLoaded() in Thread: " + Thread.currentThread().getName());

        // Playback starts as soon as the player reports it has loaded.
        mCBSiPlayer.startVideo();
    }

    @Override
    public void onPlayerDataLoaded(CBSiPlayer handler) {
        Log.d(TAG, "onPlayerDataLoaded() in Thread: " + Thread.currentThread().getName());
    }

    @Override
    public void onPlayListStart(CBSiPlayer handler) {
    }
    @Override
    public void onPlayListEnd(CBSiPlayer handler) {
    }

    @Override
    public void onContentStart(CBSiPlayer handler) {
        // Content starting ends the loading state and counts as one play in analytics.
        spinner.setVisibility(View.GONE);
        Log.d(TAG, "onContentStart() in Thread: " + Thread.currentThread().getName());
        // Tracking
        Analytics.trackVideoPlay(getTrackingTag());
    }

    @Override
    public void onContentEnd(CBSiPlayer handler) {
        Log.d(TAG, "onContentEnd() in Thread: " + Thread.currentThread().getName());
    }

    @Override
    public void onAdStart(CBSiPlayer handler) {
        spinner.setVisibility(View.GONE);
        // mInAd blocks seeking in onStopTrackingTouch and keeps onVideoDone from tracking a video
        // end.
        mInAd = true;
        Log.d(TAG, "onAdStart() in Thread: " + Thread.currentThread().getName());

        // Tracking
        Analytics.trackVideoAdStart(getTrackingTag());
    }

    @Override
    public void onAdEnd(CBSiPlayer handler) {
        mInAd = false;
        Log.d(TAG, "onAdEnd() in Thread: " + Thread.currentThread().getName());

        // Tracking
        Analytics.trackVideoAdEnd(getTrackingTag());
    }
    @Override
    public void onOverlayStart(CBSiPlayer handler) {
    }
    @Override
    public void onOverlayEnd(CBSiPlayer handler) {
    }
    @Override
    public void onStateChange(CBSiPlayer handler, int newState) {
    }

    /**
     * Percentage reached at the previous progress tick, used to detect when a quartile is crossed.
     */
    float previousProgress = 0;
    @Override
    public void onVideoProgress(CBSiPlayer handler) {
        int duration = handler.getDuration();
        int time = handler.getCurrentPosition();
        if (duration == 0) {
            return;
        }
        // The percentage is computed in integer math before conversion: 45000 of 60000 gives 75.
        float progress = time*100/duration;

        // Only the highest threshold crossed since the last tick is reported; moving from 20 to 80
        // reports 75 alone.
        if (progress >= 75 && previousProgress < 75) {
            Analytics.trackVideoProgress(75, getTrackingTag());
        } else if (progress >= 50 && previousProgress < 50) {
            Analytics.trackVideoProgress(50, getTrackingTag());
        } else if (progress >= 25 && previousProgress < 25) {
            Analytics.trackVideoProgress(25, getTrackingTag());
        }

        previousProgress = progress;

        Log.d(TAG, "onVideoProgress");
    }

    @Override
    public void onVideoDone(CBSiPlayer handler) {
        // Every completion advances the segment counter, ads included.
        mSegmentIndex++;

        // Tracking
        if (!mInAd) {
            Analytics.trackVideoEnd(getTrackingTag());
        }

        // Assumes onSuccess has already built videoIterator.
        if (videoIterator.hasNext()) {
            playNextVideoFromData();
        } else {
            // The player is released and set to null before finishing, so onDestroy skips its own
            // release.
            mCBSiPlayer.release();
            mCBSiPlayer = null;
            finish();
        }
    }

    @Override
    public void onNoAdContent(CBSiPlayer handler) {
        // With no ad to play, the ad flag and spinner are cleared so seeking and controls work for
        // the content.
        mInAd = false;
        spinner.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the activity brings up the controls or extends how long they stay visible.
        showMediaController();

        showMediaController();

        return super.onTouchEvent(event);
    }

    private void showMediaController() {
        if (mCBSiPlayer != null) {
            // A duration of zero or less is taken to mean the player is not ready or an ad is
            // playing, so no controls appear.
            if (mCBSiPlayer.getDuration() <= 0) {
                // player hasn't been initialized OR we are in Ad; don't show control bar
                Log.v(TAG, "Player is not initialized  OR we are in Ad Don't show control bar!");
            } else {
                // Sent through the handler so the view changes happen in handleMessage.
                handler.sendEmptyMessage(MSG_SHOW_CONTROLLER);
            }
        }
    }

    private void showMediaControllerImpl() {
        // Refreshed on every call, even when the controls are already visible, which restarts the
        // 3-second hide countdown.
        mLastUpdateTime = new Date(System.currentTimeMillis());

        // Timer setup and duration text happen only when the controls are hidden; repeated touches
        // only push back the hide time.
        if (mLayoutControls.getVisibility() == View.GONE) {
            Log.v(TAG, "mIsStop is " +mIsStop);
            // While stopped, the duration label keeps its previous text.
            if (!mIsStop) {
                mDuration = mCBSiPlayer.getDuration();

                mPos = 0;

                String durationText = DateUtils.formatElapsedTime(mDuration / 1000);
                duration.setText(durationText);
                Log.v(TAG, String.format("Duration is %s.", durationText));
            }

            if (mTmTask != null) {
                mTmTask = null;
            }
            // The task runs on the Timer's thread, so it only posts MSG_UPDATE_UI, immediately and
            // then every 200 ms, and all view work stays on the main thread.
            mTmTask = new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(MSG_UPDATE_UI);
                }
            };

            // Reuses the timer unless hideControllerImpl has cancelled and cleared it.
            if (mTimer == null) {
                mTimer = new Timer();
            }

            mTimer.schedule(mTmTask, 0, 200);

            mLayoutControls.setVisibility(View.VISIBLE);
            mBtnPause.setVisibility(View.VISIBLE);

            gradient.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Built with the default constructor while the activity is being constructed, so messages run
     * on that thread's looper; every message is ignored once the player is null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(mCBSiPlayer ==null){
                return;
            }
            if (msg.what == MSG_SHOW_CONTROLLER) {
                showMediaControllerImpl();
            } else if (msg.what == MSG_HIDE_CONTROLLER) {
                hideControllerImpl();
            } else if (msg.what == MSG_UPDATE_UI) {
                // Ticks do nothing while the controls are hidden or playback is stopped.
                if (mLayoutControls.getVisibility() == View.GONE || mIsStop) {
                    return;
                }
                if (mTrackProgressing) {
                    // only update the UI if it's not tracking
                    return;
                }
                Date timeNow = new Date(System.currentTimeMillis());
                // Elapsed seconds are truncated, so 2999 ms counts as 2 and the controls stay up.
                // A paused player keeps them visible indefinitely.
                if (((timeNow.getTime() - mLastUpdateTime.getTime()) / 1000 >= 3) && !mIsPaused) {
                    // if out of 3 seconds and has no operation, just hide
                    hideController();
                } else {
                    mPos = mCBSiPlayer.getCurrentPosition();
                    if (mDuration != 0) {
                        //Keep divisions as long as possible
                        mSeekBar.setProgress(((mPos / 100) * 100) / (mDuration / 100));

                        String elapsedTime = DateUtils.formatElapsedTime(mPos / 1000);
                        mPositionText.setText(elapsedTime);
                    }
                }
            } else if (msg.what == MSG_PLAYCOMPLETE) {
                // Routes a completion message to onVideoDone on the handler's thread.
                onVideoDone(mCBSiPlayer);
            }
        }
    };

    public void hideController() {
        // Posts the hide so hideControllerImpl runs on the handler's thread.
        handler.sendEmptyMessage(MSG_HIDE_CONTROLLER);
    }

    public void hideControllerImpl() {
        // A cancelled Timer cannot take new tasks, so it is set to null here and
        // showMediaControllerImpl creates a fresh one next time.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            mTmTask = null;
        }
        mLayoutControls.setVisibility(View.GONE);
        mBtnPause.setVisibility(View.GONE);
        gradient.setVisibility(View.GONE);
    }

    private void playerPauseRestart() {
        if (mCBSiPlayer != null) {
            // Toggles playback. When pausing, the controls are shown, and because the player is
            // paused they do not auto-hide.
            if (mIsPaused) {
                mCBSiPlayer.playVideo();
                mBtnPause.setImageResource(R.drawable.video_pause);
                mIsPaused = false;
            } else {
                mCBSiPlayer.pauseVideo();
                showMediaController();
                mBtnPause.setImageResource(R.drawable.video_play);
                mIsPaused = true;
            }
        }
    }


    /*-------------------------------------------------------------------------- *\
        SeekBar.OnSeekBarChangeListener Event handlers
    \*-------------------------------------------------------------------------------*/
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTrackProgressing = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Maps the bar position back to a time using the duration stored when the controls were
        // last shown: progress 25 of 100 with a duration of 120000 gives (2500 / 100) * 120000 /
        // 100 = 30000.
        int iCurrent = seekBar.getProgress();
        int iMax = seekBar.getMax();

        //Keep divisions as long as possible
        int iNewPosition = ((((iCurrent * 100)/iMax) * mDuration)/100);
        // Cleared before seeking so the next timer tick can move the thumb again.
        mTrackProgressing = false;
        if (mCBSiPlayer != null) {
            Log.d(TAG, "Seek To " +iNewPosition);

            // Seeks are ignored while an ad is playing.
            if(!mInAd) {
                mSeeking = true;
                mCBSiPlayer.seekTo(iNewPosition);
            }
        }
    }
    // Tracking

    @Override
    public AssetTag getTrackingTag() {
        // Reuses the activity's tag when it is already an AssetTag; otherwise a new AssetTag is
        // built from it, so player events always report an AssetTag.
        TrackingTag trackingTag = super.getTrackingTag();
        AssetTag tag;

        if (trackingTag instanceof AssetTag) {
            tag = (AssetTag)trackingTag;
        }
        else {
            Log.e("CNET", "Analytics casting error. Activity tracking tag " +
                    "is not an AssetTag.");
            tag = new AssetTag(trackingTag);
        }

        return tag;
    }

    @Override
    public void onSuccess(VideoStoryResponse response) {
        videoStory = response;
        // The iterator over this response feeds both playNextVideoFromData and the hasNext check
        // in onVideoDone.
        videoIterator = new VideosIterator(videoStory);

        // Tracking
        if (videoStory != null && videoStory.getVideos() != null) {
            Video video = videoStory.getVideos().getVideo();
            if (video != null) {
                AssetTag tag = new AssetTag();
                tag.setAction(getAction());
                tag.setTitle(title);
                tag.setId(video.getAssetId());
                tag.setSection(video.getSection());
                tag.setSubSection(video.getTopicName());

                setTrackingTag(tag);
            }
        }

        // Starts the first video only if surfaceCreated has already built the player; otherwise
        // surfaceCreated starts it later.
        playNextVideoFromData();
        task.clear();
    }

    @Override
    public void onFailure(RemoteException e) {
        // On failure the spinner is hidden and the error shown; no player content is loaded.
        spinner.setVisibility(View.GONE);
        showError(e);
        task.clear();
    }
}
