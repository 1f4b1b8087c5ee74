/*
 * Extracts a single video's identifiers from a video-detail JSON response: assetId and slug from
 * root.videos.video, and the mpxId of the "high" entry under mpxFileData.
 */
package com.obrirel.apps.cnet.io.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obrirel.apps.cnet.io.model.VideoInfo;

import java.lang.reflect.Type;

public class VideoInfoDeserializer implements JsonDeserializer<VideoInfo> {
    @Override
    public VideoInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject rootObj = json.getAsJsonObject();
        VideoInfo videoInfo = new VideoInfo();
        JsonObject videosObj = rootObj.getAsJsonObject("videos");
        if (videosObj!=null) {
            JsonObject videoObj = videosObj.getAsJsonObject("video");
            if (videoObj!=null) {
                videoInfo.setId(videoObj.get("assetId").getAsString());
                videoInfo.setSlug(videoObj.get("slug").getAsString());
                JsonObject mpxFileData = videoObj.getAsJsonObject("mpxFileData");
                if (mpxFileData!=null) {
                    JsonObject item = mpxFileData.getAsJsonObject("high");
                    if (item!=null) {
                        videoInfo.setMpxId(item.get("mpxId").getAsString());
                    }
                }
            }
        }
        return videoInfo;
    }
}
