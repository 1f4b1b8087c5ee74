/*
 * Declares the Retrofit endpoints. The shared query string is appended to the category and video
 * info paths but not to feed paths, which are used exactly as given.
 */
package com.obrirel.apps.cnet.io;

import com.obrirel.apps.cnet.io.model.Category;
import com.obrirel.apps.cnet.io.model.Video;
import com.obrirel.apps.cnet.io.model.VideoInfo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface CnetService {
    String BASE_QUERY_PARAMS = "?edition=us&version=3_2&locale=us&platform=android";

    @GET("/category" + BASE_QUERY_PARAMS)
    List<Category> getCategories();

    /**
     * encode = false inserts the feed URI as given, so its slashes and any query string are not
     * escaped.
     */
    @GET("/{feeduri}")
    List<Video> getVideos(@Path(value = "feeduri", encode = false) String feedUri);

    @GET("/video/{slug}" + BASE_QUERY_PARAMS)
    void getVideoInfo(@Path("slug") String slug, Callback<VideoInfo> callback);
}
