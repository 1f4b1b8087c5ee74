/*
 * Builds one shared Retrofit client for the video feed backend and exposes three calls over it.
 * Gson is set up with custom deserializers for category lists, video lists and video info, so the
 * service interface can return model types directly. The category and video list calls block the
 * calling thread and throw RetrofitError on failure. The video info call returns at once and
 * reports through its callback.
 */
package com.obrirel.apps.cnet.io;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obrirel.apps.cnet.io.model.Category;
import com.obrirel.apps.cnet.io.model.Video;
import com.obrirel.apps.cnet.io.model.VideoInfo;
import com.obrirel.apps.cnet.io.parser.CategoryListDeserializer;
import com.obrirel.apps.cnet.io.parser.VideoInfoDeserializer;
import com.obrirel.apps.cnet.io.parser.VideoListDeserializer;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * An interface for retrieving objects from the CNET REST API.
 */
public class CnetApi {

    private static final String TAG = CnetApi.class.getSimpleName();
    /**
     * The endpoint can be overridden with the tv.feed.endpoint system property; without it the
     * default is used.
     */
    private static final String BASE_URL = System.getProperty("tv.feed.endpoint", "https://feed.belreren.com/feed");

    private static CnetApi mInstance = null;

    private final CnetService mCnetService;

    private CnetApi() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<Category>>() {
                }.getType(), new CategoryListDeserializer())
                .registerTypeAdapter(new TypeToken<List<Video>>() {
                }.getType(), new VideoListDeserializer())
                .registerTypeAdapter(VideoInfo.class, new VideoInfoDeserializer())
                .create();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setConverter(new GsonConverter(gson))
                .build();
        mCnetService = restAdapter.create(CnetService.class);
    }

    /**
     * Creates the instance lazily on the first call; synchronized so that concurrent first callers
     * all get the same instance.
     */
    public static synchronized CnetApi getInstance() {
        if (mInstance == null) {
            mInstance = new CnetApi();
        }
        return mInstance;
    }

    public List<Category> getCategories() {
        return mCnetService.getCategories();
    }

    public List<Video> getVideos(String feedUri) {
        return mCnetService.getVideos(feedUri);
    }

    public void getVideoInfo(String slug, Callback<VideoInfo> callback) {
        mCnetService.getVideoInfo(slug, callback);
    }
}
