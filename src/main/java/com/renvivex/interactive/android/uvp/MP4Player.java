/*
 * Plays video on an Android MediaPlayer and alternates ad clips with content clips, finding each
 * clip through ad calls and variant lookups. Loading runs on a private worker thread with its own
 * Looper. loadContentWithAds hands the work to that thread, which reads a remote configuration
 * once, builds the ad manager and variant lookup, and fetches the first pre-roll ad. startVideo
 * then plays that ad or the first content clip, and each MediaPlayer completion picks the next
 * clip from shared counters. Listener events go through a static Handler that looks up the player
 * registered last, and error details travel in static fields that are read when the message is
 * handled.
 */
package com.renvivex.interactive.android.uvp;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * MP4Player: plays back MP4 video through a MediaPlayer, sequencing ad clips
 * and content clips and reporting player events to a registered listener.
 * Players are registered by session id.
 */
public class MP4Player implements MediaPlayer.OnCompletionListener, 	
MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener,
MediaPlayer.OnInfoListener, CBSiPlayer {

	/**
	 * Maps session ids to players. setPlayerSessionId fills it and release removes the entry for
	 * its own session. The static handler only uses the entry for gSessionId.
	 */
	private static Map <String, MP4Player> gPlayerList = new HashMap <String, MP4Player> ();
	/**
	 * Session id passed last to setPlayerSessionId. The static handler drops every message while
	 * it is null, and release clears it only if it still names the releasing player.
	 */
	private static String gSessionId = null;
	private String playerSessionId = null;
	private String configUrlStr = null;
	private String userAgent = null;
	private String mAdRes;
	private String mContentRes;
	/**
	 * Tracking and click maps from the latest ad call. They are left unchanged when getAdInfo
	 * finds no ad request for a key.
	 */
	private Map<String, List<String>> mapTrack, mapClick;
	private DWConfig dwConfig = null;
	// mError is used to communicate error information to the ui thread
	static int mError;
	/**
	 * Static like mError, so together they hold only the latest error from any player. A second
	 * error stored before the handler runs replaces the first.
	 */
	static String mErrorMsg;
	/**
	 * True while the current clip is an ad. startNewClip sets it, and it chooses the branch in
	 * onCompletion and the flag passed to the event manager.
	 */
	boolean mInAd = false;

	private VideoOptions mVideoOptions;
	private MediaPlayer mPlayer;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Set only in onPrepared, and cleared before each reset and on release. Start, stop, pause,
	 * getDuration and getCurrentPosition skip MediaPlayer while it is false.
	 */
	private boolean mPlayerInitDone = false;
	private CBSiPlayerEventListener mEvtListener = null;
	private int mPlayerState = CBSiPlayer.VIDEO_STATE_STOPPED;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private boolean mIsVideoSizeKnown = false;
	/**
	 * mAdPos and mAdIndex form the AdList key, such as "pre_0". getAdInfo is always called with a
	 * post-incremented index, so after pre_0 is fetched mAdIndex is 1.
	 */
	private int mAdIndex = 0;
	private String mAdPos = "pre_";
	/**
	 * Index of the next content clip. It is incremented each time a content clip is looked up.
	 */
	private int mContentIndex = 0;
	/**
	 * Count of content URLs, read again on each load. A clip sequence ends once mContentIndex
	 * reaches it.
	 */
	private int mNumContentClips = 1;
	private AdList mAdList;
	private String mCurClip = null;
	/**
	 * Position in milliseconds to seek to when the next clip is prepared; -1 means no seek.
	 */
	private int resumePoint = -1;
	/**
	 * Created on the worker thread after its Looper is prepared, so it is null for a short time
	 * after the constructor starts that thread. loadContentWithAds and release check for this.
	 */
	private Handler workHandler = null;
	private UIClientTracker mClientTracker = null;
	private boolean mEvtTrackerInitDone = false;
	private EventManager mEventManager = null;
	private AdManager mAdManager = null;
	private HLSVariant mHLSVariant = null;
	private String mPartner = null;
	private String mUserAgent = null;
	private String mAspectRatio = null;
	
	/**
	 * Turns message codes into listener callbacks. The no-argument Handler constructor binds it to
	 * the Looper of the thread that first loads this class. Each message goes to the player
	 * registered under gSessionId, not necessarily to the instance that sent it.
	 */
	private static Handler uiHandler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			if (gSessionId == null) {
				android.util.Log.e("CBSi Player", "MP4Player::Handler No player session is established yet");
				return;
			}

			MP4Player player = gPlayerList.get(gSessionId);
			if (player == null) {
				android.util.Log.e("CBSi Player", "MP4Player::Handler No player with specified session Id" + gSessionId);
			}
			else 
			{
				CBSiPlayerEventListener evtListener = player.mEvtListener;
				if (evtListener != null) {
					switch (msg.what) {
					case CBSiPlayerEventListener.EVENT_PLAYER_LOADED:
						evtListener.onPlayerLoaded(player);
						break;
					case CBSiPlayerEventListener.EVENT_DATA_LOADED:
						evtListener.onPlayerDataLoaded(player);
						break;
					case CBSiPlayerEventListener.EVENT_PLAYLIST_START:
						evtListener.onPlayListStart(player);
						break;
					case CBSiPlayerEventListener.EVENT_PLAYLIST_END:
						evtListener.onPlayListEnd(player);
						break;
					case CBSiPlayerEventListener.EVENT_CONTENT_START:
						evtListener.onContentStart(player);
						break;
					case CBSiPlayerEventListener.EVENT_CONTENT_END:
						evtListener.onContentEnd(player);
						break;
					case CBSiPlayerEventListener.EVENT_AD_START:
						evtListener.onAdStart(player);
						break;
					case CBSiPlayerEventListener.EVENT_AD_END:
						evtListener.onAdEnd(player);
						break;
					case CBSiPlayerEventListener.EVENT_OVERLAY_START:
						evtListener.onOverlayStart(player);
						break;
					case CBSiPlayerEventListener.EVENT_OVERLAY_END:
						evtListener.onOverlayEnd(player);
						break;
					case CBSiPlayerEventListener.EVENT_PLAYER_ERROR:
						// The static error fields are read when the message is handled, so this
						// reports the error stored last.
						evtListener.onError(player, mError, mErrorMsg);
						break;
					case CBSiPlayerEventListener.EVENT_VIDEO_PROGRESS:
						evtListener.onVideoProgress(player);
						break;
					case CBSiPlayerEventListener.EVENT_VIDEO_DONE:
						evtListener.onVideoDone(player);
						break;
					// startVideo sends this code when no ad clip is pending.
					case 14:
						evtListener.onNoAdContent(player);
						break;
					// Buffering percentage updates and MEDIA_INFO_BUFFERING_START both arrive here
					// as a buffering state change.
					case CBSiPlayerEventListener.EVENT_BUFFERING:
						evtListener.onStateChange(player, CBSiPlayer.VIDEO_STATE_BUFFERING);
						break;
					case CBSiPlayerEventListener.EVENT_PAUSED:
						evtListener.onStateChange (player, CBSiPlayer.VIDEO_STATE_PAUSED);
						break;
					case CBSiPlayerEventListener.EVENT_PLAYING:
						evtListener.onStateChange (player, CBSiPlayer.VIDEO_STATE_PLAYING);
						break;
					default:
						android.util.Log.e("CBSi Player", "Unknown Event " + Integer.toString(msg.what));
						break;
					}
				}
			}
		}
	};

	/**
	 * Gives loading its own Looper thread, so reading the configuration URL and making ad calls
	 * happen away from the caller's thread. The constructor starts it, and it ends when the stop
	 * message from release quits its Looper.
	 */
	private Thread workerThread = new Thread (new Runnable() {

		@Override
		public void run() {
			try {

				Looper.prepare();

				// The load message runs the same load as loadContentWithAds and logs any failure.
				// The stop message quits this Looper, which lets run return.
				workHandler = new Handler () {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == Constants.MSG_LOAD_CONTENT_WITH_AD) {
							try {
								loadContentWithAdsImpl (mAdList, mVideoOptions);
							}
							catch (Exception e) {
								android.util.Log.e("CBSi Player", "MP4Player::loadContentWithAds Exception" + e.toString());
							}
						}
						else if (msg.what == Constants.MSG_STOP_WORKER_THREAD) {
							getLooper().quit();
						}
						if (msg.what == Constants.MSG_FLUSH_EVENTS) {
						}
					}
				};

				// Blocks here handling messages until the Looper quits.
				Looper.loop();
			}
			catch (Exception e) {
				android.util.Log.wtf("CBSi Player", "Worker Thread::run Exception " + e.toString());
				e.printStackTrace();
			}
		}
		
	});
	
		
	/**
	 * MP4Player constructor
	 * 
	 * @param parent (Activity)
	 * 			This is the parent activity
	 * 
	 * @param surfaceView (SurfaceView)
	 * 			This is the rectangular area on the screen where the video is rendered
	 * 
	 * @param configUrlStr (String)
	 * 			This is a url to config parameters for DW layer.
	 * 
	 * @param userAgent (String)
	 * 			This describes the user agent.
	 *   
	 */
	public MP4Player (Activity parent, SurfaceView surfaceView, 
			String configUrlStr, String userAgent) {

		this.configUrlStr = configUrlStr;
		this.userAgent = userAgent;
		// The holder is kept because startNewClip detaches and reattaches it around each reset.
		mSurfaceHolder = surfaceView.getHolder();

		mClientTracker = new UIClientTracker (this);
		mEventManager = new EventManager (this);

		// Registers this object for the MediaPlayer callbacks. A failure is logged and
		// construction goes on.
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDisplay(mSurfaceHolder);
			mPlayer.setScreenOnWhilePlaying(true);
			mPlayer.setOnBufferingUpdateListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnVideoSizeChangedListener (this);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnInfoListener(this);
		}
		catch (Exception e) {
			android.util.Log.e("CBSi Player", "Exception in MediaPlayer Calls " + e.toString());
			e.printStackTrace();
		}

		// Because the thread starts here, workHandler may still be null when loadContentWithAds is
		// first called.
		workerThread.setName ("Worker Thread");
		workerThread.start();
	}

	/**
	 * @return (String) 
	 * 			the configuration URL as a string
	 */
	public String getConfigUrl () {
		return this.configUrlStr;
	}

	/**
	 * 
	 * @param sessionId
	 * Session id under which this player is registered
	 */
	public void setPlayerSessionId (String sessionId) {
		// This also makes this player the one the static handler delivers to. Reusing an id
		// replaces the earlier player in the map.
		this.playerSessionId = sessionId;
		MP4Player.gSessionId = sessionId;
		MP4Player.gPlayerList.put(sessionId, this);
	}

	/**
	 * @return (String)
	 *        This is the session ID to be used to connect with a player.
	 */
	public String getPlayerSessionId () {
		return this.playerSessionId;
	}

	/**
	 * 
	 * Load Video along with optional ad information
	 * @param adList
	 * 		  This is a list of options (one per ad call) to load ad metadata
	 * 
	 * @param videoOptions
	 * 		  Options associated with the video, including the content URLs
	 */
	public void loadContentWithAds (AdList adList, VideoOptions videoOptions) {

		// The arguments are stored in fields, so the posted task and any retry use the values set
		// last, not those at posting time.
		mAdList = adList;
		mVideoOptions = videoOptions;

		if (workHandler != null) {
			// Runs the load on the worker thread. Any exception is reported through the error
			// event as code 1, with the exception text as the message.
			workHandler.post (new TimerTask() {
				@Override
				public void run () {
					try {
						loadContentWithAdsImpl (mAdList, mVideoOptions);
					} catch (Exception e) {
						android.util.Log.e ("CBSi Player", "MP4Player::loadContentWithAds ", e);
						mError = 1;
						mErrorMsg = e.toString();
						uiHandler.sendEmptyMessage(CBSiPlayerEventListener.EVENT_PLAYER_ERROR);
					}
				}
			});
		}
		else {
			// worker thread not ready yet, retry from the ui thread
			uiHandler.post (new TimerTask() {

				@Override
				public void run() {
					// Calls this method again, so it keeps posting until workHandler exists.
					loadContentWithAds(mAdList, mVideoOptions);
				}
			});
		}
	}
	/**
	 * Works from the mAdList and mVideoOptions fields rather than its parameters; both callers
	 * pass those same fields.
	 */
	@Override
	public void loadContentWithAdsImpl (AdList adList, VideoOptions videoOptions) throws Exception
	{
		// Resetting the counters makes a reload start from the first pre-roll ad and the first
		// content clip. With three content URLs, mNumContentClips becomes 3.
		mContentIndex = 0; mAdIndex = 0; mAdPos = "pre_";
		mNumContentClips = mVideoOptions.getContentUrls().size ();

		// Config, ad manager and variant lookup are created only once. A later load resets the
		// counters and fetches pre-roll ad 0 again.
		if (mAdManager != null && mHLSVariant != null) {
			getAdInfo(mAdPos, mAdIndex++);
			uiHandler.sendEmptyMessage(CBSiPlayerEventListener.EVENT_PLAYER_LOADED);
			return;
		}

		
		// The DW config and the trackers are each created only once, under their own checks,
		// before the configuration is read.
		ConfigManager cfg = new ConfigManager ();
		if (dwConfig == null) {
			dwConfig = new DWConfig (this);
		}
		if (mEvtTrackerInitDone == false) {
			mEvtTrackerInitDone = true;
			mEventManager.createTrackers (this);
			mEventManager.addTracker (this.mClientTracker);
		}

		Map <String, String> configMap = null;
		String pacificAdInstance = null, pacificHLSInstance;
		// Load config from config URL
		try {
			// Reads the section named PacificAdProxy. Any failure while loading is rethrown as a
			// generic exception, which the caller reports as a player error.
			configMap = cfg.loadConfiguration (new URL (configUrlStr), "PacificAdProxy");
			pacificAdInstance  = configMap.get("AdBaseURL");
			pacificHLSInstance = configMap.get("BaseURL");
		}
		catch (Exception e) {
			android.util.Log.e ("CBSi Player", "Unable to load config file " + configUrlStr);
			throw (new Exception("Could not load player configuration"));
		}

		// If either base URL is missing, the load stops before the ad manager is created, so the
		// next load runs the configuration step again.
		if (pacificAdInstance == null || pacificHLSInstance == null) {
			throw  new NullPointerException ("CBSiPlyaer::loadContentsWithAds Impl null pointer for adServer or Content Server");
		}

		mAdManager = new AdManager (pacificAdInstance, this);
		mHLSVariant = new HLSVariant (pacificHLSInstance, mAdManager);
		// Partner and AspectRatio fall back to fixed defaults when the configuration lacks them.
		mPartner = configMap.get ("Partner") == null ? "cbs_ipad_app" : configMap.get("Partner");
		mAspectRatio = configMap.get("AspectRatio") == null ? "16x9" : configMap.get("AspectRatio");		
		
		getAdInfo(mAdPos, mAdIndex++);
		// The loaded event is sent only after the first ad lookup, so a startVideo call made in
		// response already sees the pre-roll result.
		uiHandler.sendEmptyMessage(CBSiPlayerEventListener.EVENT_PLAYER_LOADED);
	}

	/**
	 * Builds the key from position and index, so "pre_" and 1 give "pre_1". A missing key leaves
	 * mAdRes null, which callers treat as no more ads at that position. Otherwise it makes the ad
	 * call, keeps the tracking and click maps, and asks the variant lookup for the ad clip URL,
	 * turning an empty result into null.
	 */
	void getAdInfo (String adPos, int adIndex)
	{
		String preAdKey = adPos + adIndex; 
		mAdRes = null;
		String preAdStr = mAdList.get(preAdKey);
		if (preAdStr == null) {
			return;
		}

		mAdManager.makeAdCall(preAdStr, 0);
		// Lets get all the event tracking info
		mapTrack = mAdManager.getVASTComponent(AdManager.ComponentTypeEnum.MEDIATRACKING, 0);
		if (mapTrack != null) {
			android.util.Log.i ("CBSi Player", "Tracking: " + mapTrack.toString());
		}
		
		mapClick = mAdManager.getVASTComponent (AdManager.ComponentTypeEnum.MEDIACLICK , 0);
		if (mapClick != null) {
			android.util.Log.i ("CBSi Player", "Clicks: " + mapClick.toString());
		}
		
		mAdRes = mHLSVariant.getVariant(0, null, mPartner, mAspectRatio, mUserAgent ,true);
		if (mAdRes != null && mAdRes.length() == 0) {
			mAdRes = null;
		}
		else {
			android.util.Log.i("CBSi Player", "Ad Variant: " + mAdRes);
		}
	}
		

		public void getContentInfo (int idx)
		{
			mContentRes = null;
			// Indices at or beyond the clip count leave mContentRes null. The variant is chosen
			// from the URL at idx.
			if (idx < mNumContentClips) {
				// The variant lookup takes a list, so the URL at idx is copied into a one-element
				// list. For three URLs and idx 2, subList(2, 3) holds the third URL.
				mContentRes = mHLSVariant.getVariant(-1, new ArrayList<String>(mVideoOptions.getContentUrls().subList(idx, idx + 1)), mPartner, mAspectRatio, mUserAgent, true);
				android.util.Log.i("CBSi Player", "Content Variant: " + mContentRes);
			}
		}

		/**
		 * Steps the content index back by one so startVideo replays the clip started last, and
		 * stores the seek target that onPrepared applies. If an ad is still pending in mAdRes, the
		 * ad plays first and the seek applies to it.
		 */
		public void resumeVideo(int resumePoint)
		{
			if(mContentIndex > 0) {
				mContentIndex--;
			}
			this.resumePoint=resumePoint;
			startVideo();
		}	

		/**
		 * Plays the pending ad if getAdInfo found one, otherwise the next content clip, and
		 * reports the video as done when no clips remain. The key is built from the already
		 * incremented index, so after pre_0 was loaded it reads pre_1. It only labels the clip in
		 * logs and in mCurClip.
		 */
		public void startVideo ()
		{
			String preAdKey = mAdPos + mAdIndex;
	
			if (mAdRes != null && mAdRes.length() > 0) {

				startNewClip (mAdRes, preAdKey, true);
			}
			else {

				uiHandler.sendEmptyMessage(14);

				String contentKey = "Content" + mContentIndex;
				if (mContentIndex < mNumContentClips) {
					// Post-increment, so the clip at the current index is looked up and the next
					// call moves on.
					getContentInfo (mContentIndex++);
					startNewClip(mContentRes, contentKey, false);
				}
				else {
					uiHandler.sendEmptyMessage(CBSiPlayerEventListener.EVENT_VIDEO_DONE);
				}

			}
		}

		/**
		 * Creates the config on first use if loading has not already done so. A constructor
		 * failure is logged and null is returned, so callers get null until a later call succeeds.
		 */
		public DWConfig getDWConfig() {
			if (dwConfig != null) {
				return dwConfig;
			}

			try {
				dwConfig = new DWConfig (this);
			}
			catch (Exception e) {
				android.util.Log.wtf("CBSi Player", "DWConfig constructor exception");
			}

			return dwConfig;
		}

		public String getAdRes() {
			return mAdRes;
		}

		public String getContentRes() {
			return mContentRes;
		}

		
		public Map<String, List<String>> getMapTrack() {
			return mapTrack;
		}
		
		public Map<String, List<String>> getClickThru() {
			return mapClick;
		}

		/**
		 * Returns the clip length in milliseconds from MediaPlayer. It returns 0 before
		 * preparation or when MediaPlayer throws IllegalStateException.
		 */
		@Override
		public int getDuration()
		{
			int duration = 0;
			try {
				if (mPlayerInitDone && mPlayer != null) {
					duration = mPlayer.getDuration ();
					android.util.Log.d ("CBSi Player", "MP4Player::getDuration " + duration);
				}
			}
			catch (IllegalStateException ise) {
				android.util.Log.wtf("CBSi Player", "MP4Player::getDuration " + ise.toString());
			}

			return duration;
		}

		/**
		 * Returns the Media Player used for the session
		 */
		public MediaPlayer getPlayer () {
			return mPlayer;
		}

		/**
		 * @return Indicates whether the media player is playing media
		 */
		public boolean isPlaying () {
			return mPlayer != null ? mPlayer.isPlaying() : false;
		}

		/**
		 * Release the underlying resources
		 */
		public void release () {
			android.util.Log.d("CBSi Player", "MP4Player::release called Thread:" + Thread.currentThread().getName());
			// The MediaPlayer is released and its reference cleared, so later calls that check
			// mPlayer do nothing.
			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayerInitDone = false;
			mPlayer = null;
			// The global session is cleared only if it still belongs to this player, so releasing
			// an older player leaves a newer one receiving events.
			if (gSessionId != null && gSessionId.equals(this.playerSessionId)) {
				gSessionId = null;
			}
			gPlayerList.remove(this.playerSessionId);
			// Pending tracking events are flushed before the worker thread is told to stop.
			mEventManager.flushEventQueue();
			// Message 2 quits the worker looper, once the worker's handler exists.
			if (workHandler != null) {
				workHandler.sendEmptyMessage(Constants.MSG_STOP_WORKER_THREAD); // Quit the thread
			}
		}

		/**
		 * Accepts only URLs ending in mp4 or m4v. Anything else, including null, is reported as
		 * error 100 and leaves the player untouched. An accepted URL resets the MediaPlayer, sets
		 * the new source and prepares asynchronously, and playback goes on in onPrepared.
		 */
		public void startNewClip (String newClip, String clipType, boolean isAdClip)
		{
			if (newClip == null || (newClip.endsWith("mp4") == false && newClip.endsWith("m4v") == false)) {
				android.util.Log.e("CBSi Player", "MP4Player::startNewClip for " + clipType + " Unsupported video format: " + newClip);
				mError = 100;
				mErrorMsg = "Unsupported Media Format " + newClip;
				uiHandler.sendEmptyMessage(CBSiPlayerEventListener.EVENT_PLAYER_ERROR);
				return;
			}

			// Cleared before the reset, so calls made while the new clip prepares skip MediaPlayer
			// methods that are invalid in that state.
			mPlayerInitDone = false;
			mIsVideoSizeKnown = false;
			this.mInAd = isAdClip;

			// unlink player with display
			// clean up old clip
			// link new clip with display
			// then start new clip
			mPlayer.setDisplay(null);
			mPlayer.reset();
			mPlayer.setDisplay(mSurfaceHolder);
			mCurClip = clipType;

			try {
				android.util.Log.d ("CBSi Player", "MP4Player::startNewClip Now Playing video :"  + clipType + " URL:" + newClip);
				mPlayer.setDataSource(newClip);
				mPlayer.prepareAsync();
			}
			catch (IOException ioe) {
				android.util.Log.e ("CBSi Player", "MP4Player::startNewClip " + ioe.toString());
				ioe.printStackTrace();
				uiHandler.sendEmptyMessage(CBSiPlayerEventListener.EVENT_PLAYER_ERROR);
			}
		}

		/**
		 * Prepares the current data source synchronously on the calling thread. An IOException is
		 * logged and swallowed, and other exceptions reach the caller.
		 */
		public void prepare ()
		{
			try{
				mPlayer.prepare();
			} catch (IOException e) {
				android.util.Log.e ("CBSi Player", e.getLocalizedMessage(), e);
			}
		}

		// MediaPlayer Event Handlers
		/********************************************************
		 * OnPrepared(MediaPlayer mp)        :  OnPrepared event handler ensures that we know when media file is available for playback
		 */
		@Override
		public void onPrepared(MediaPlayer mp) {

			if (mInAd)
				android.util.Log.d("CBSi Player", "MP4Player::onPrepared for AdPlayer");
			else
				android.util.Log.d("CBSi Player", "MP4Player::onPrepared for ContentPlayer");
			
			// Sequence for MP4Player.prepareAsync is setDataSource, then prepareAsync and then wait for completion
			// we will be invoked at onPrepared.. if onPrepared is called width and height should be checked
			// to validate that width or height are not 0,0.. 
			mPlayerInitDone = true;

			// If the size is still unknown, re-attach the display and go on anyway
			if (mIsVideoSizeKnown == false) {
				int vHeight = mp.getVideoHeight();
				int vWidth  = mp.getVideoWidth();

				if (vHeight == 0 || vWidth  == 0) {
					android.util.Log.d ("CBSi Player", "MP4Player::onPrepared Video Height and Width is still not set width("+vWidth+") height(" + vHeight +")");
					mPlayer.setDisplay(mSurfaceHolder);
					mIsVideoSizeKnown = true;
				}
				else {
					mIsVideoSizeKnown = true;
				}
			}


			// Both flags are always true here, because the size check above sets mIsVideoSizeKnown.
			// A pending resume point is used once and then reset to -1.
			if (mIsVideoSizeKnown && mPlayerInitDone) {
				if (resumePoint >= 0)
				{
					// onSeekComplete also calls start, so the clip is started again once the seek
					// finishes.
					this.seekTo(resumePoint);
					resumePoint = -1;
				}
				playVideo();
				// The ad flag tells the event manager whether an ad or a content clip began.
				mEventManager.onPlayStart(this.mInAd);
			}

			return;
		}


		/**
		 * Completion event handler, this allows ad and clip changeouts
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {

			android.util.Log.d("CBSi Player", "MP4Player::onCompletion Completed clip : " + this.mCurClip);
			// Completion is reported before the next clip is chosen, while mInAd still describes
			// the clip that just finished.
			mEventManager.onPlayComplete(mInAd);
			try {
				// After an ad, the next ad at the same position plays if one exists. Otherwise
				// mAdIndex resets to 0, the position switches between "pre_" and "post_", and the
				// next content clip starts. For example, after pre_0 with no pre_1, content 0
				// plays and the next completion looks up post_0.
				if (mInAd == true) {
					String key = this.mAdPos + mAdIndex;
					getAdInfo(mAdPos, mAdIndex++);
					if (mAdRes != null) {
						startNewClip(mAdRes, key, true);
					}
					else if (mContentIndex < mNumContentClips)
					{
						mAdIndex = 0;
						if (mAdPos.equalsIgnoreCase("pre_"))
							mAdPos = "post_";
						else
							mAdPos = "pre_";
						String contentKey = "Content_" + mContentIndex;
						getContentInfo(mContentIndex++);
						startNewClip (mContentRes, contentKey, false);
					}
					else {
						uiHandler.sendEmptyMessage(CBSiPlayerEventListener.EVENT_VIDEO_DONE);
					}
				}
				else {
					// After a content clip, any ad at the current position plays. Otherwise the
					// next content clip starts, or playback ends with message 13.
					String key = this.mAdPos + mAdIndex;
					// The index is post-incremented even when no ad is found, so after post_0 is
					// missing the next content completion looks up post_1.
					getAdInfo(mAdPos, mAdIndex++);
					if (mAdRes != null) {
						startNewClip(mAdRes, key, true);
					}
					else if (mContentIndex < mNumContentClips) {
						String contentKey = "Content_" + mContentIndex;
						getContentInfo(mContentIndex++);
						startNewClip (mContentRes, contentKey, false);
					}
					else {
						uiHandler.sendEmptyMessage(CBSiPlayerEventListener.EVENT_VIDEO_DONE);
					}
				}
			}
			catch (IllegalStateException ise) {
				android.util.Log.wtf("CBSi Player", "MP4Player::onCompletion " + ise.toString());
			}

			return;
		}


		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Each buffering percentage update, including 100, becomes a buffering state event;
			// the percent value is not passed on.
			uiHandler.sendEmptyMessage(CBSiPlayerEventListener.EVENT_BUFFERING);	
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			android.util.Log.e ("CBSi Player", "Received an Error on the base Media Player Error Code: " + Integer.toString(what) + "Extra: " + Integer.toString(extra));

			Exception e = new Exception ("Media Player Error");
			// The listed extra codes get specific messages; any other code is forwarded as a
			// player error. Returning true stops the MediaPlayer from also calling onCompletion.
			if ((extra <= -1000 && extra >= -1011) || extra == -38) {
				e.printStackTrace();
				mError = extra;
				mErrorMsg = "Player Error";
				uiHandler.sendEmptyMessage(CBSiPlayerEventListener.EVENT_PLAYER_ERROR);
			}

			else if (extra <= -2147480000) // Unsupported Codecs
			{
				// An extra at or below this threshold is labelled as a codec problem. In all three
				// branches the error code sent is extra, not what; for example, extra -1004 falls
				// in the first range.
				mError = extra;
				mErrorMsg = "Unsupported Codec";
				uiHandler.sendEmptyMessage(CBSiPlayerEventListener.EVENT_PLAYER_ERROR);
			}
			else {
				mError = extra;
				mErrorMsg = "Player Error";
				uiHandler.sendEmptyMessage(CBSiPlayerEventListener.EVENT_PLAYER_ERROR);
			}

			return true;
		}


		@Override
		public void onVideoSizeChanged (MediaPlayer mp, int videoWidth, int videoHeight) {

			// A zero dimension reattaches the display and waits for a later callback without
			// marking the size as known.
			if (videoHeight == 0 || videoWidth == 0) {
				android.util.Log.e ("CBSi Player", "invalid video width(" + videoWidth + ") or height(" + videoHeight + ")");
				mPlayer.setDisplay(mSurfaceHolder);
				return;
			}
			mIsVideoSizeKnown = true;            
			mVideoWidth  = videoWidth;
			mVideoHeight = videoHeight;
			// The listener is told only if one has been set.
			if (mEvtListener != null) {
				mEvtListener.onVideoSizeChanged(this,  videoWidth,videoHeight);
			}

			// start playback only once the player is prepared
			if (mPlayerInitDone && mIsVideoSizeKnown ) {
				// onPrepared also starts playback, so when the size arrives after preparation this
				// start is repeated on a clip that is already playing.
				playVideo();
			}
		}


		/**
		 * Call back on seekComplete.. starts playback
		 */
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// Starts playback after every seek, so a seek also resumes a paused clip.
			mPlayer.start();
			android.util.Log.d("CBSi Player", "Seek Completed");
		}


		/**
		 * Maps buffering start and end info events to player state events.
		 */
		@Override
		public boolean onInfo (MediaPlayer mp, int what, int extra)
		{
			switch(what)
			{
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				uiHandler.sendEmptyMessage (CBSiPlayerEventListener.EVENT_BUFFERING);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				uiHandler.sendEmptyMessage (CBSiPlayerEventListener.EVENT_PLAYING);
				break;
			}
			// Returns true for every info code, including the ones not mapped above.
			return true;
		}

		@Override
		public void playVideo () {
			// The state is recorded as playing even when start is skipped because the clip is not
			// prepared yet; onPrepared calls playVideo again once it is.
			mPlayerState = CBSiPlayer.VIDEO_STATE_PLAYING;
			try {
				android.util.Log.d("CBSi Player", "MP4Player.playVideo Size Width:" + mVideoWidth + " Height:" + mVideoHeight);
				if (mPlayer != null && mPlayerInitDone) {
					mPlayer.start();
					mEventManager.onPlayerStarted();
					android.util.Log.d("CBSi Player", "MP4Player.start()");
				}
			}
			catch (IllegalStateException ise) {
				android.util.Log.e("CBSi Player", "MP4Player::playVideo Caught IllegalStateException" + ise.toString());
			}
		}

		@Override
		public void stopVideo () {
			// The stop is reported to the event manager even when MediaPlayer itself was not
			// stopped.
			mPlayerState = CBSiPlayer.VIDEO_STATE_STOPPED;
			if (mPlayer != null && mPlayerInitDone)
				mPlayer.stop();
			mEventManager.onPlayerStopped();
		}

		@Override
		public void pauseVideo () {
			mPlayerState = CBSiPlayer.VIDEO_STATE_PAUSED;
			if (mPlayer != null && mPlayerInitDone) {
				mPlayer.pause();
				android.util.Log.d ("CBSi Player", "MP4Player.pause()");
			}

			mEventManager.onPlayerPaused();
		}

		@Override
		public void clearVideo () {

		}

		@Override
		public int  getVideoBytesLoaded () {
			return 0;
		}

		@Override
		public int  getVideoBytesTotal() { 
			return 0;
		}

		@Override
		public void mute () {
		}

		@Override
		public void unMute () {
		}

		@Override
		public boolean isMuted () {
			return false;
		}

		@Override
		public void setVolume (int volume) {
			// For example, 50 gives a gain of 0.5. Values outside 0 to 100 are passed on without
			// clamping.
			if (mPlayer != null) {
				// The percentage becomes the MediaPlayer's float gain from 0 to 1, the same on both
				// channels.
				mPlayer.setVolume(volume / 100f, volume / 100f);
			}
		}

		@Override
		public int  getVolume () {
			return 0;
		}

		@Override
		public void seekTo(int millis) {
			try {
				android.util.Log.d("CBSi Player", "Seeking to position "+millis);
				// Unlike the getters, this does not check mPlayerInitDone. A seek in an invalid
				// state is logged through the caught IllegalStateException.
				mPlayer.seekTo(millis);
			}
			catch (IllegalStateException ise) {
				android.util.Log.e("CBSi Player", "MP4Player::seekTo error: "+ ise.getLocalizedMessage(), ise);
			}
		}

		@Override
		public int getPlayerState () {
			return 0;
		}

		@Override
		public int getCurrentPosition () {
			try {
				
				// Returns the position in milliseconds. It returns 0 before preparation, after
				// release, or when MediaPlayer throws.
				if (mPlayerInitDone && mPlayer != null) {
					return mPlayer.getCurrentPosition();
				}
			}
			catch (IllegalStateException ise) {
				android.util.Log.e("CBSi Player", "MP4Player::getCurrent " + ise.getLocalizedMessage(), ise);
			}
			return 0;
		}


		@Override
		public void setSize(int width, int height, int x, int y) {
			return;
		}


		@Override
		public List<String> getCompanionAdInfo() {
			// Returns null when no ad clip is pending, otherwise a one-element list holding the
			// current ad clip URL.
			List <String> al = null;
			if (mAdRes == null)
				return al;

			al = new ArrayList <String> ();
			al.add(mAdRes);
			return al;
		}

		@Override
		public void setEventListener (CBSiPlayerEventListener listener) {
			// The static handler uses this listener for the player registered under gSessionId,
			// and onVideoSizeChanged and UIClientTracker call it directly.
			mEvtListener = listener;
		}
		
		public CBSiPlayerEventListener getEventListener () {
			return mEvtListener;
		}
		
		/**
		 * Builds a player with no activity or surface, adds one pre-roll ad request under pre_0
		 * and three content URLs, then queues the load.
		 */
		public static void main (String args[]) {

			try {
				MP4Player player = new MP4Player (null, null, "http://config.example/player-test/android-config.xml", "Android");
				AdList adList = new AdList ();
				adList.add ("pre_0", "Request.jsp?/ads.example/cbs_ipad_app/%2Fent%2Fpt%2Fncs%2Ffe%2Frb%3Bsite%3Dentertainment%3Bdpart%3Dprimetime%3Bshow%3Dncis%3Bfeat%3Dfull_episodes%3Bfeat%3Drebroadcast;partner=cbs_ipad_app;vid=2231990349;pid=7fU95Z_rujgm;noAd=false;format=M3U;length=2485000;pos=2;ord=452945;embed=0;playerVersion=UVP3.0.1;DVAR_UVP=UVP3.0.1");

				VideoOptions videoOptions = new VideoOptions();
				videoOptions.addContentUrl("http://media.example/Q3/sample_clip_60_16x9_500/sample_clip_60_16x9_500.m3u8");
				videoOptions.addContentUrl("http://media.example/Q3/sample_clip_60_16x9_110/sample_clip_60_16x9_110.m3u8");
				videoOptions.addContentUrl("http://media.example/Q3/sample_clip_60_16x9_250/sample_clip_60_16x9_250.m3u8");

				player.loadContentWithAds(adList, videoOptions);
			}
			catch (Exception e) {
				android.util.Log.e("CBSi Player", "Exception(MP4Player.main): " + e.getMessage());
			}
		}

	}
