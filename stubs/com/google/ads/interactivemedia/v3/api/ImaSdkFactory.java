// Stand-in for Google IMA's ImaSdkFactory: makes the loaders, containers, settings and requests.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public final class ImaSdkFactory {

    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored here; IMA's loader needs it.
     */
    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
        return new AdsLoader(settings);
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainer();
    }

    public AdsRenderingSettings createAdsRenderingSettings() {
        return new AdsRenderingSettings();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }

    public StreamDisplayContainer createStreamDisplayContainer() {
        return new StreamDisplayContainer();
    }

    /**
     * Both stream requests drop the key and container, unlike IMA's, which keep them.
     */
    public StreamRequest createLiveStreamRequest(String assetKey, String apiKey,
            StreamDisplayContainer streamDisplayContainer) {
        return new StreamRequest("live asset " + assetKey);
    }

    public StreamRequest createVodStreamRequest(String contentSourceId, String videoId, String apiKey,
            StreamDisplayContainer streamDisplayContainer) {
        return new StreamRequest("content source " + contentSourceId + ", video " + videoId);
    }
}
