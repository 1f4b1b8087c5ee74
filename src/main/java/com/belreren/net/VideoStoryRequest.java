/*
 * Fetches one video's details from "/video/<id>" with platform=android. If the video names a
 * preroll ad URL, processData then fetches and parses that ad feed on the same thread and attaches
 * the ads to the response. Only one id is ever requested, even when an array is given.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.VideoAd;
import com.belreren.model.remote.Video;
import com.belreren.model.remote.VideoStoryResponse;
import com.belreren.parsers.VideoAdParser;
import com.evlalio.net.RemoteException;
import com.evlalio.net.StreamRequest;
import com.evlalio.util.ParseException;

import java.net.URL;
import java.util.List;

public class VideoStoryRequest extends CnetRequest<VideoStoryResponse> {
        
    private String                      slug;
    private String[]                    slugs;
    
    public VideoStoryRequest(String[] slugs) {
        this.slugs = slugs;
        setParser(this, VideoStoryResponse.class);
    }

    public VideoStoryRequest(String slug) {
        this.slug = slug;
        setParser(this, VideoStoryResponse.class);
    }

    @Override
    protected String getEndPoint() {
        return super.getEndPoint() + "/video";
    }

    @Override
    protected String prepareUrlString() {

        Uri.Builder builder = Uri.parse(getEndPoint() + "/" + getRequestedIds()).buildUpon();
        builder.appendQueryParameter("platform", "android");
        appendGlobalParams(builder);
        return builder.toString();
    }

    @Override
    protected VideoStoryResponse processData(String str) throws ParseException, RemoteException {
        VideoStoryResponse response = super.processData(str);
        
        Video video = response.getVideos().getVideo();
        // The ad type key is the lowercase name of VideoAd.Type.PREROLL.
        URL  adUrl = VideoAdParser.parseAdUrl(video, VideoAd.Type.PREROLL.toString().toLowerCase());

        if(adUrl != null) {
            // This second request runs inside processData, so the video response is not returned
            // until the ad feed has been fetched and parsed.
            final StreamRequest<List<VideoAd>> req = new StreamRequest<List<VideoAd>>(adUrl);
            req.setParser(this, VideoAd.class);
            List<VideoAd> va = req.execute();
            response.setVideoAds(va);
        }

        return response;
    }

    /**
     * A single slug wins; otherwise the first array entry is used and the rest are ignored, so
     * {"a","b"} requests "a".
     */
    private String getRequestedIds() {
        return (slug != null) ? slug :
                (slugs != null && slugs.length > 0) ? slugs[0] : null; //first one  
    }
}
