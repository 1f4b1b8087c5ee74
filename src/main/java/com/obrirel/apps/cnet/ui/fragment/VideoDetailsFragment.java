/*
 * Shows a leanback details screen for one video: an overview row with poster, description and two
 * action buttons, followed by a row of other videos from the same category. onCreate takes the
 * video from the launching intent's parcelable or, for a global search launch, looks it up in the
 * content provider by id. Both paths end in populateVideoContent, which builds the presenter and
 * row adapter, adds the overview row and starts the related-videos loader. The loader callbacks
 * and click listeners share mVideo and mRowsAdapter, so populateVideoContent must set both before
 * either fires. Watch now first fetches extra video info over the network, then hands playback to
 * the player library.
 */
package com.obrirel.apps.cnet.ui.fragment;

import android.app.LoaderManager;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v17.leanback.app.BackgroundManager;
import android.support.v17.leanback.app.DetailsFragment;
import android.support.v17.leanback.widget.AbstractDetailsDescriptionPresenter;
import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ClassPresenterSelector;
import android.support.v17.leanback.widget.DetailsOverviewLogoPresenter;
import android.support.v17.leanback.widget.DetailsOverviewRow;
import android.support.v17.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import android.support.v17.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnActionClickedListener;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v17.leanback.widget.SparseArrayObjectAdapter;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adobe.mobile.Analytics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elrito.android.reachability.lib.Reachability;
import com.elrito.android.videoplayer.lib.VideoHandler;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obrirel.apps.cnet.CnetApp;
import com.obrirel.apps.cnet.R;
import com.obrirel.apps.cnet.analytics.TrackStateBuilder;
import com.obrirel.apps.cnet.io.CnetApi;
import com.obrirel.apps.cnet.io.model.Video;
import com.obrirel.apps.cnet.io.model.VideoInfo;
import com.obrirel.apps.cnet.io.provider.CnetContent;
import com.obrirel.apps.cnet.ui.activity.FullDescriptionActivity;
import com.obrirel.apps.cnet.ui.activity.MainActivity;
import com.obrirel.apps.cnet.ui.activity.VideoDetailsActivity;
import com.obrirel.apps.cnet.ui.presenter.VideoCardPresenter;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*
 * A wrapper fragment for leanback details screens.
 * It shows a detailed view of video and its meta plus related videos.
 */
public class VideoDetailsFragment extends DetailsFragment {
    private static final String TAG = VideoDetailsFragment.class.getSimpleName();

    /**
     * Loader ids keep the two LoaderManager loaders apart, and initLoader reuses a loader by id,
     * so these two values must differ.
     */
    private static final int LOADER_ID_VIDEO_LIST = 100;
    private static final int LOADER_ID_VIDEO = 101;

    /**
     * Action ids also serve as keys in the SparseArrayObjectAdapter built in
     * setupDetailsOverviewRow, so they fix the button order as well: Watch now, then Full
     * description.
     */
    private static final int ACTION_WATCH_NOW = 1;
    private static final int ACTION_FULL_DESCRIPTION = 2;

    /**
     * Default for the NOTIFICATION_ID extra when no notification started this screen;
     * removeNotification skips cancelling for this value.
     */
    private static final int NO_NOTIFICATION = -1;

    private BackgroundManager mBackgroundManager;
    /**
     * Set only in populateVideoContent and null before it runs; the related-list callback and both
     * action handlers dereference it.
     */
    private Video mVideo;
    /**
     * Rebuilt on each setupDetailsOverviewRowPresenter call; index 0 holds the overview row and
     * index 1 the related-videos row.
     */
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * Display size, read once in prepareBackgroundManager and used as the pixel size of the
     * background image target.
     */
    private DisplayMetrics mMetrics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any updateBackground call, which reads both mBackgroundManager and
        // mMetrics.
        prepareBackgroundManager();

        // The VIDEO key matches the extra this fragment puts when it opens another details screen
        // or the full description screen.
        Video video = getActivity().getIntent().getParcelableExtra("VIDEO");

        if (video != null) {
            // The topic preference and the tracking below use the intent video even when a global
            // search id later decides what is displayed.
            createRecommendationPreference(video.getCategoryName());

            // track video details screen display
            HashMap<String, Object> contextData = CnetApp.getGeneralAdobeHashMap();
            // The same context keys are sent again at playback time, with pageType changed to
            // video_page.
            contextData.put("cnet.siteSection", video.getCategoryName());
            contextData.put("cnet.pageType", "video_detail");
            contextData.put("cnet.articleTitle", video.getHeadline());
            contextData.put("cnet.articleId", video.getId());
            contextData.put("cnet.videoTitle", video.getHeadline());
            contextData.put("cnet.videoId", video.getId());
            Analytics.trackState("cnet.video_detail", contextData);
        }

        // A global search id takes precedence over the VIDEO extra, so if both are present the
        // screen shows the database row, not the parcelable.
        String globalSearchVideoId = getGlobalSearchVideoId();
        if (!TextUtils.isEmpty(globalSearchVideoId)) {

            // load DB content for global search video id
            Bundle b = new Bundle();
            b.putString("VIDEO_ID", globalSearchVideoId);
            // Content appears asynchronously once the loader delivers; if no row matches the id,
            // populateVideoContent is never called and the screen stays empty.
            getLoaderManager().initLoader(LOADER_ID_VIDEO, b, mVideoLoaderCallbacks);
        } else if (video != null) {

            // we have a valid video, populate content
            populateVideoContent(video);
        } else {

            // no valid video set, return home
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // Neither loader is started on this path, so mVideo stays null.
            startActivity(intent);
        }
    }

    /*
     * Set a preference that specifies which videos to show as recommendations.
     */
    private void createRecommendationPreference(String videoCategory) {

        // A null category writes nothing and leaves any stored topic in place.
        if (videoCategory != null) {

            // store the topic if no preference has been set yet, or if the
            // stored preference is a different topic
            SharedPreferences sharedPreferences = 
                    PreferenceManager.getDefaultSharedPreferences(getActivity());
            String currentPreference = 
                    sharedPreferences.getString(getString(R.string.pref_key_recommendation_topic), 
                            null);

            // Writes only when the topic changes: a stored "A" with a new "A" writes nothing,
            // while a stored "A" with a new "B" overwrites it with "B".
            if ((currentPreference == null) || (!currentPreference.equals(videoCategory))) {
                SharedPreferences.Editor sharedPreferencesEditor =
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                // apply commits the edit asynchronously, so the UI thread does not wait on disk.
                sharedPreferencesEditor
                        .putString(getString(R.string.pref_key_recommendation_topic), videoCategory)
                        .apply();
            }
        }
    }

    /*
     * Callback handler for CnetContent DB loading of video list.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mVideoListLoaderCallbacks = 
            new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

            // build selection based on category search
            String selection = CnetContent.DbVideo.Columns.CATEGORY_NAME.getName() + " = ?";
            String[] selectionArgs = {
                    bundle.getString("CATEGORY_NAME")
            };

            // Newest videos first, by the DATE column.
            String sortOrder = CnetContent.DbVideo.Columns.DATE.getName() + " DESC";

            // A null projection returns every column, so the Video(Cursor) constructor can read
            // any of them.
            return new CursorLoader(getActivity(), CnetContent.DbVideo.CONTENT_URI, 
                    null, selection, selectionArgs, sortOrder);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

            /* load related video in this category */
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new VideoCardPresenter());

            // A fresh cursor starts before the first row, so moveToNext visits each row in sort
            // order.
            while (cursor.moveToNext()) {
                Video video = new Video(cursor);
                // Skips rows equal to the displayed video, so a video never shows up among its own
                // related items.
                if (!mVideo.equals(video)) {
                    listRowAdapter.add(video);
                }
            }

            // The header uses id 0 and takes its title from the displayed video's category.
            HeaderItem header = new HeaderItem(0, mVideo.getCategoryName());
            // The related row is appended after the overview row added in setupDetailsOverviewRow,
            // and a later delivery replaces it. If this load ever finishes first, it becomes the
            // top row. mRowsAdapter must already exist, so populateVideoContent sets up the
            // presenter before it starts this loader.
            ListRow relatedRow = new ListRow(header, listRowAdapter);
            if (mRowsAdapter.size() > 1) {
                mRowsAdapter.replace(1, relatedRow);
            } else {
                mRowsAdapter.add(relatedRow);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // nothing for now
        }
    };

    /*
     * Callback handler for CnetContent DB loading of a specific video.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mVideoLoaderCallbacks = 
            new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

            // build selection based on video id
            String selection = CnetContent.DbVideo.Columns.VIDEO_ID.getName() + " = ?";
            String[] selectionArgs = {
                    bundle.getString("VIDEO_ID")
            };

            // No sort order is given, because only the first matching row is used.
            return new CursorLoader(getActivity(), CnetContent.DbVideo.CONTENT_URI, 
                    null, selection, selectionArgs, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

            /* populate video detail UI */
            if (cursor.moveToNext()) {
                Video video = new Video(cursor);
                populateVideoContent(video);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // nothing for now
        }
    };

    /*
     * Set the content for the video to be displayed in this details screen.
     */
    private void populateVideoContent(Video video) {

            if (video != null) {
                // Set first, because the setup methods and the loader bundle below all read
                // mVideo.
                mVideo = video;

                // if a notification spawned this activity, dismiss it now
                removeNotification(getActivity().getIntent().getIntExtra(
                        "NOTIFICATION_ID", 
                        NO_NOTIFICATION));

                // The presenter setup must come first: it creates the new mRowsAdapter that
                // setupDetailsOverviewRow adds the overview row to.
                setupDetailsOverviewRowPresenter();
                setupDetailsOverviewRow();

                // populate video list related to this video
                Bundle b = new Bundle();
                b.putString("CATEGORY_NAME", mVideo.getCategoryName());
                // initLoader reuses an existing loader with this id and ignores the new bundle. A
                // second call to populateVideoContent therefore keeps the first category's list.
                // The same call also re-delivers the cached cursor, which adds the related row to
                // the new mRowsAdapter.
                getLoaderManager().initLoader(LOADER_ID_VIDEO_LIST, b, mVideoListLoaderCallbacks);

                // The background uses the same image URL as the poster, sized to the full display.
                updateBackground(mVideo.getImageUrl());

                // listen for clicks on video row items
                setOnItemViewClickedListener(new OnItemViewClickedListener() {

                    @Override
                    public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                            Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

                        // Clicks on items that are not Video objects are ignored.
                        if (item instanceof Video) {
                            Video video = (Video) item;

                            Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                            intent.putExtra("VIDEO", video);

                            // The cast requires the clicked item's view to be an ImageCardView.
                            // Its image is shared under the name "hero", the same name the new
                            // screen's helper listens for in setupDetailsOverviewRowPresenter.
                            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                    getActivity(),
                                    ((ImageCardView) itemViewHolder.view).getMainImageView(),
                                    "hero").toBundle();

                            getActivity().startActivity(intent, bundle);
                        }
                    }
                });
            }
    }

    /*
     * Remove notification if we have been spawned by one.
     */
    private void removeNotification(int notificationId) {

        if (notificationId != NO_NOTIFICATION) {
            NotificationManager notificationManager =
                    (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification posted under this id by the app.
            notificationManager.cancel(notificationId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /*
     * Get the video id passed by a global search intent, if any.
     */
    private String getGlobalSearchVideoId() {
        String id = null;

        Intent intent = getActivity().getIntent();
        String intentAction = intent.getAction();
        // Returns null for any other action, and also when the extra is absent.
        if ("ACTION_GLOBAL_SEARCH".equals(intentAction)) {
            // SearchManager.EXTRA_DATA_KEY carries the data string of the chosen search
            // suggestion, used here as the video id.
            id = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
            Log.d(TAG, "action: " + intentAction + " id: " + id);
        }

        return id;
    }

    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        // The manager must be attached to the activity window before setBitmap can show anything.
        mBackgroundManager.attach(getActivity().getWindow());
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    protected void updateBackground(String uri) {
        // Glide.with(this) ties the request to the fragment's lifecycle, so it stops if the
        // fragment goes away.
        Glide.with(this)
                .load(uri)
                .asBitmap()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>(mMetrics.widthPixels, mMetrics.heightPixels) {

                    @Override
                    public void onResourceReady(Bitmap resource,
                            GlideAnimation<? super Bitmap> glideAnimation) {
                        mBackgroundManager.setBitmap(resource);
                    }
                });
    }

    /*
     * Load the poster image and create the "Watch now" and "Full Description" action buttons.
     */
    private void setupDetailsOverviewRow() {
        // The row wraps mVideo, which VideoDescriptionPresenter later receives as its item.
        final DetailsOverviewRow row = new DetailsOverviewRow(mVideo);
        
        // The poster loads asynchronously; on error Glide uses the sad cloud drawable, and
        // onLoadFailed below still runs.
        Glide.with(this).load(mVideo.getImageUrl()).asBitmap().dontAnimate()
                .error(R.drawable.lb_ic_sad_cloud)
                .into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                row.setImageBitmap(getActivity(), resource);
                // The entrance transition starts once the poster bitmap arrives, or in
                // onLoadFailed if loading fails.
                startEntranceTransition();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Starting the transition on failure as well keeps the screen from waiting forever
                // after prepareEntranceTransition.
                startEntranceTransition();
            }
        });

        // create button for playing video ("watch now" aka "details")
        SparseArrayObjectAdapter adapter = new SparseArrayObjectAdapter();
        // Keys in a SparseArrayObjectAdapter set display order, so id 1 comes before id 2 whatever
        // order the calls run in.
        adapter.set(ACTION_WATCH_NOW, new Action(ACTION_WATCH_NOW, 
                getResources().getString(R.string.watch_now)));

        // create button for launching full description page
        adapter.set(ACTION_FULL_DESCRIPTION, new Action(ACTION_FULL_DESCRIPTION, 
                getResources().getString(R.string.full_desc)));
        row.setActionsAdapter(adapter);

        // The adapter is fresh from setupDetailsOverviewRowPresenter, so the overview row lands at
        // index 0.
        mRowsAdapter.add(row);
    }

    private void setupDetailsOverviewRowPresenter() {

        // Set detail background and style
        FullWidthDetailsOverviewRowPresenter detailsPresenter =
                new FullWidthDetailsOverviewRowPresenter(new VideoDescriptionPresenter(),
                        new MovieDetailsOverviewLogoPresenter());
        detailsPresenter.setBackgroundColor(getResources().getColor(R.color.selected_bg));
        // The overview opens in half state, with the related row visible below it.
        detailsPresenter.setInitialState(FullWidthDetailsOverviewRowPresenter.STATE_HALF);

        // Hook up transition element for the shared "hero" image transition.
        FullWidthDetailsOverviewSharedElementHelper mHelper =
                new FullWidthDetailsOverviewSharedElementHelper();
        // Binds the enter transition to the shared element named "hero", the name used when
        // another details screen launches this one.
        mHelper.setSharedElementEnterTransition(getActivity(),
                "hero");
        detailsPresenter.setListener(mHelper);
        // The details row stays out of the entrance transition; prepareEntranceTransition holds it
        // until the poster load ends and calls startEntranceTransition.
        detailsPresenter.setParticipatingEntranceTransition(false);
        prepareEntranceTransition();

        detailsPresenter.setOnActionClickedListener(new OnActionClickedListener() {

            @Override
            public void onActionClicked(Action action) {

                // When the device is offline, neither action does anything and the user gets no
                // message.
                if (Reachability.getInstance().isOnline()) {

                    if (action.getId() == ACTION_WATCH_NOW) {

                        new TrackStateBuilder("cnet.watchNowClick").track();

                        // Asks the API for the video's info by slug; the player needs the mpx id
                        // it returns.
                        CnetApi.getInstance().getVideoInfo(mVideo.getSlug(), 
                                new Callback<VideoInfo>() {

                            @Override
                            public void success(VideoInfo videoInfo, Response response) {
                                // The mpx id is stored on mVideo before the player builder and the
                                // ad URL read it.
                                mVideo.setMpxId(videoInfo.getMpxId());

                                // tracking parameters for video playback
                                Map<String, Object> trackingParams = CnetApp.getGeneralAdobeHashMap();
                                trackingParams.put("cnet.siteSection", mVideo.getCategoryName());
                                trackingParams.put("cnet.pageType", "video_page");
                                trackingParams.put("cnet.articleTitle", mVideo.getHeadline());
                                trackingParams.put("cnet.articleId", mVideo.getId());
                                trackingParams.put("cnet.videoTitle", mVideo.getHeadline());
                                trackingParams.put("cnet.videoId", mVideo.getId());

                                // Three positional slots: %1$s is the permalink, %2$s the
                                // correlator and %3$s the video id.
                                String adUrlFormat = 
                                        "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=YOUR_AD_UNIT_PATH&impl=s&gdfp_req=1&env=vp&output=xml_vast3&unviewed_position_start=1&url=%1$s&correlator=%2$s&ad_rule=0&cmsid=YOUR_CMS_ID&vid=%3$s&vpos=preroll";

                                com.elrito.android.videoplayer.lib.Video.Builder videoBuilder = 
                                        new com.elrito.android.videoplayer.lib.Video.Builder(
                                                mVideo.getId(), mVideo.getHeadline(), 
                                                mVideo.getMpxId())
                                        // pass tracking parameters to VideoHandler
                                        .setTrackingParams(trackingParams)
                                        // set ad url here
                                        .setAdUrl(String.format(adUrlFormat, mVideo.getPermaLink(),
                                                System.currentTimeMillis(), mVideo.getMpxId()));

                                VideoHandler.play(getActivity(), videoBuilder.build());

                                // track video playback beginning
                                Answers.getInstance().logCustom(new CustomEvent("TV VIDEO PLAY")
                                        .putCustomAttribute("Locale", "en_US")
                                        .putCustomAttribute("Version", "3.2.0-TV(1027)")
                                        .putCustomAttribute("Device", Build.MODEL + "|" + Build.VERSION.RELEASE));

                                new TrackStateBuilder("cnet.video_page").track(trackingParams);
                            }

                            @Override
                            public void failure(RetrofitError error){
                                Log.d(TAG, "error=" + error);

                                // error occurred - show error fragment (if we are not finishing)
                                if ((getActivity() != null) && (!getActivity().isFinishing())) {
                                    // Replaces whatever is in R.id.playbackContainer, so the
                                    // hosting activity's layout must have that container.
                                    getFragmentManager().beginTransaction()
                                            .replace(R.id.playbackContainer, ErrorFragment.newInstance(
                                                    getString(R.string.msg_error)))
                                            .commit();
                                }
                            }
                        });
                    } else if (action.getId() == ACTION_FULL_DESCRIPTION) { // view full
                                                                            // description

                        Intent intent = new Intent(getActivity(), FullDescriptionActivity.class);
                        // The full description screen reads the same VIDEO extra key.
                        intent.putExtra("VIDEO", mVideo);
                        startActivity(intent);
                    }
                }
            }
        });

        // The selector picks a presenter by row class: the details presenter for
        // DetailsOverviewRow and a plain ListRowPresenter for the related ListRow.
        ClassPresenterSelector mPresenterSelector = new ClassPresenterSelector();
        mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
        mPresenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
        // Each call replaces the fragment's adapter, dropping every row of any earlier video.
        mRowsAdapter = new ArrayObjectAdapter(mPresenterSelector);
        setAdapter(mRowsAdapter);
    }

    /**
     * Logo presenter that shows the poster at card size instead of the default logo size.
     */
    static class MovieDetailsOverviewLogoPresenter extends DetailsOverviewLogoPresenter {

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            ImageView imageView = (ImageView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lb_fullwidth_details_overview_logo, parent, false);

            Resources res = parent.getResources();
            int width = res.getDimensionPixelSize(R.dimen.card_width);
            int height = res.getDimensionPixelSize(R.dimen.card_height);
            // Width and height come from the card dimension resources, so the poster matches the
            // related-video cards.
            imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            return new MovieDetailsOverviewLogoPresenter.ViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            DetailsOverviewRow row = (DetailsOverviewRow) item;
            ImageView imageView = (ImageView) viewHolder.view;
            // The drawable may still be null before Glide delivers the poster; the row is bound
            // again once it is set.
            imageView.setImageDrawable(row.getImageDrawable());
            // Once the row has an image bound, the parent presenter is told so it can update its
            // layout for the logo.
            if (isBoundToImage((MovieDetailsOverviewLogoPresenter.ViewHolder) viewHolder, row)) {
                MovieDetailsOverviewLogoPresenter.ViewHolder vh =
                        (MovieDetailsOverviewLogoPresenter.ViewHolder) viewHolder;
                vh.getParentPresenter().notifyOnBindLogo(vh.getParentViewHolder());
            }
        }

        /**
         * Returns the parent presenter and parent view holder fields inherited from the leanback
         * ViewHolder, typed as the full-width variants that notifyOnBindLogo needs.
         */
        static class ViewHolder extends DetailsOverviewLogoPresenter.ViewHolder {
            public ViewHolder(View view) {
                super(view);
            }

            @Override
            public FullWidthDetailsOverviewRowPresenter getParentPresenter() {
                return mParentPresenter;
            }

            @Override
            public FullWidthDetailsOverviewRowPresenter.ViewHolder getParentViewHolder() {
                return mParentViewHolder;
            }
        }
    }

    /**
     * Fills the overview's title, subtitle and body from the Video wrapped in the
     * DetailsOverviewRow.
     */
    static class VideoDescriptionPresenter extends AbstractDetailsDescriptionPresenter {

        @Override
        protected void onBindDescription(ViewHolder viewHolder, Object item) {
            Video video = (Video) item;

            // A null item leaves all three text views unchanged.
            if (video != null) {
                viewHolder.getTitle().setText(video.getHeadline());
                viewHolder.getSubtitle().setText(video.getCategoryName());
                viewHolder.getBody().setText(video.getDescription());
            }
        }
    }
}
