/*
 * Posts up to five randomly chosen videos as Android TV content recommendations, optionally
 * restricted to the category saved in the recommendation-topic preference. Each onCreate first
 * cancels the notifications that the previous run recorded in the static notificationIds list,
 * then reads the topic. onHandleIntent queries the video provider, builds one recommendation per
 * row with a synchronously loaded thumbnail, and posts it. buildDetailsIntent records each posted
 * id so that the next run can cancel it.
 */
package com.obrirel.apps.cnet.ui.recommendation;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.app.recommendation.ContentRecommendation;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.obrirel.apps.cnet.R;
import com.obrirel.apps.cnet.io.model.Category;
import com.obrirel.apps.cnet.io.model.Video;
import com.obrirel.apps.cnet.io.provider.CnetContent;
import com.obrirel.apps.cnet.ui.activity.VideoDetailsActivity;
import com.obrirel.apps.cnet.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * this service posts up to 5 random CNet videos, optionally limited to the chosen topic,
 * as recommendation cards
 */
public class UpdateRecommendationsService extends IntentService {
    private static final String TAG = UpdateRecommendationsService.class.getSimpleName();
    private static final int MAX_RECOMMENDATIONS = 5;

    private NotificationManager notificationManager;
    private ContentResolver contentResolver;
    /**
     * The ids are static so they outlive this service instance, which IntentService stops after
     * its work, and the next creation can cancel them.
     */
    private static List<Integer> notificationIds;
    private static Category category = null;

    private String topicName = null;

    public UpdateRecommendationsService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        // The first run only allocates the list; later runs remove every card posted before, so
        // old recommendations do not pile up beside new ones.
        if (notificationIds == null) {
            notificationIds = new ArrayList<>(MAX_RECOMMENDATIONS);
        } else {
            for (int i = 0; i < notificationIds.size(); i++) {
                notificationManager.cancel(notificationIds.get(i));
            }
            notificationIds.clear();
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A null topic means no category filter is applied.
        topicName = preferences.getString(getString(R.string.pref_key_recommendation_topic),
                null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Updating recommendation cards");
        if (contentResolver == null) {
            contentResolver = getContentResolver();
        }

        Resources res = getResources();
        int cardWidth = res.getDimensionPixelSize(R.dimen.recommendation_card_width);
        int cardHeight = res.getDimensionPixelSize(R.dimen.recommendation_card_height);

        // One builder is reused for every row: each iteration overwrites the id tag, title, text,
        // intent and image, while the badge icon set here carries through to all of them.
        ContentRecommendation.Builder builder = new ContentRecommendation.Builder()
                .setBadgeIcon(R.drawable.ic_small);

        String selection = null;
        String[] selectionArgs = null;
        // Filters on the category column with a bound argument instead of putting the topic into
        // the SQL text.
        if (null != topicName) {
            selection = CnetContent.DbVideo.Columns.CATEGORY_NAME.getName() +
                    " = ?";
            selectionArgs = new String[]{topicName};
        }

        // The sort order both shuffles the rows and caps them at MAX_RECOMMENDATIONS, relying on
        // it being appended to a SQLite ORDER BY clause.
        Cursor cursor = contentResolver.query(CnetContent.DbVideo.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "RANDOM() LIMIT " + MAX_RECOMMENDATIONS);
        if (cursor != null && cursor.moveToNext()) {
            try {
                do {
                    Video video = new Video(cursor);
                    String time = Utils.timeAgo(Utils.formatVideoDate(video.getDate()));
                    // Hashing the video id gives a stable notification id, so posting the same
                    // video again replaces its card instead of adding one; two ids with equal
                    // hashes would share a card.
                    int notificationId = video.getId().hashCode();
                    builder.setIdTag("Video" + notificationId)
                            .setTitle(video.getHeadline())
                            .setText(TextUtils.isEmpty(time) ? video.getCategoryName()
                                    : this.getString(R.string.category_time_label,
                                    video.getCategoryName(), time))
                            .setContentIntentData(1,
                                    buildDetailsIntent(video, notificationId),
                                    0,
                                    null);

                    // Blocks this worker thread until Glide delivers a bitmap of card width by
                    // card height. A failure throws ExecutionException, which ends the loop and
                    // skips any remaining rows.
                    Bitmap bitmap = Glide.with(getApplication())
                            .load(video.getThumbnailUrl())
                            .asBitmap()
                            .into(cardWidth, cardHeight)
                            .get();
                    builder.setContentImage(bitmap);

                    ContentRecommendation rec = builder.build();
                    Notification notification = rec.getNotificationObject(getApplicationContext());

                    notificationManager.notify(notificationId, notification);
                } while (cursor.moveToNext());
            } catch (InterruptedException | ExecutionException e) {
                Log.e(TAG, "Could not create recommendation.", e);
            } finally {
                // Closes the cursor whether the loop finishes or stops on an exception.
                cursor.close();
            }
        }
    }

    private Intent buildDetailsIntent(Video video, int id) {
        // Records the id as a side effect so the next onCreate can cancel this card.
        notificationIds.add(id);
        Intent detailsIntent = new Intent(this, VideoDetailsActivity.class);
        detailsIntent.putExtra("VIDEO", video);
        detailsIntent.putExtra("NOTIFICATION_ID", id);
        // Intents that differ only in extras compare equal under Intent.filterEquals, so using the
        // video id as the action keeps each card's intent distinct.
        detailsIntent.setAction(video.getId());

        return detailsIntent;
    }
}
