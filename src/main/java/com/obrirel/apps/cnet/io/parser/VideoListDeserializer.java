/*
 * Converts a video-feed JSON response into a list of Video objects, one for each element of
 * root.river.items.item in order. Each item's date string is parsed with one shared formatter into
 * epoch seconds. The remaining fields are copied straight from named JSON keys. A missing river,
 * items or item array gives an empty list.
 */
package com.obrirel.apps.cnet.io.parser;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obrirel.apps.cnet.io.model.Video;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class VideoListDeserializer implements JsonDeserializer<List<Video>> {

    /**
     * SimpleDateFormat is not thread-safe, and this shared instance is reconfigured and used on
     * every call, so all access to it is synchronized on the instance.
     */
    private static final SimpleDateFormat VIDEO_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

    @Override
    public List<Video> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject rootObj = json.getAsJsonObject();
        final List<Video> videoList = new ArrayList<Video>();
        JsonObject riverObj = rootObj.getAsJsonObject("river");
        if (riverObj!=null) {
            JsonObject itemsObj = riverObj.getAsJsonObject("items");
            if (itemsObj!=null) {
                JsonArray itemsArr = itemsObj.getAsJsonArray("item");
                if (itemsArr!=null) {
                    for (int i=0; i<itemsArr.size(); i++) {
                        JsonObject itemObj = itemsArr.get(i).getAsJsonObject();
                        if (itemObj!=null) {
                            Video video = new Video();
                            video.setId(itemObj.get("assetId").getAsString());
                            // updateDate is preferred; the timestamp key is read only when
                            // updateDate is empty, and both are expected to match the formatter's
                            // pattern.
                            String updateDate = itemObj.get("updateDate").getAsString();
                            if (TextUtils.isEmpty(updateDate)) {
                                updateDate = itemObj.get("timestamp").getAsString();
                            }
                            // Defaults to the moment of parsing, so an unparseable date string
                            // leaves the video stamped with the current time after the stack trace
                            // is printed.
                            Date date = new Date();
                            try {
                                synchronized (VIDEO_DATE_FORMAT) {
                                    // The text carries no zone, so UTC is set before each parse to
                                    // read it as UTC. With "S" the fraction is read as a
                                    // millisecond count, so ".123" is 123 ms.
                                    VIDEO_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    date = VIDEO_DATE_FORMAT.parse(updateDate);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Epoch milliseconds are truncated to whole seconds before being
                            // stored as an int; for example, 1500 ms becomes 1.
                            video.setDate((int)TimeUnit.MILLISECONDS.toSeconds(date.getTime()));
                            video.setHeadline(itemObj.get("headline").getAsString());
                            video.setDescription(itemObj.get("description").getAsString());
                            // The larger hero image and the landscape thumbnail come from two
                            // different keys and are kept as separate URLs.
                            video.setImageUrl(itemObj.get("padHeroRiverImageUrl").getAsString());
                            video.setThumbnailUrl(itemObj.get("padLandscapeFiveeightsRiverImageUrl").getAsString());
                            video.setSlug(itemObj.get("slug").getAsString());
                            video.setPermaLink(itemObj.get("permalink").getAsString());
                            videoList.add(video);
                        }
                    }
                }
            }
        }
        return videoList;
    }
}
