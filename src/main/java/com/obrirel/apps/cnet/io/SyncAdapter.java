/*
 * Mirrors the remote category and video lists into the local content provider on each sync.
 * Categories are synced first, and the list fetched from the server then drives a video sync for
 * each category, so a failed category fetch means no videos are synced. Both passes match local
 * rows to remote items through equals. They queue an update for each match, a delete for each
 * local row with no match and an insert for each remaining remote item, then apply the queued
 * operations as one batch. Counts and error flags go into the SyncResult passed in by the
 * framework.
 */
package com.obrirel.apps.cnet.io;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.obrirel.apps.cnet.io.model.Category;
import com.obrirel.apps.cnet.io.model.Video;
import com.obrirel.apps.cnet.io.provider.CnetContent;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Synchronizes new <code>Category</code>s and <code>Video</code>s with the backend datastore.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
    private static final String TAG = SyncAdapter.class.getSimpleName();

    /**
     * Used for all queries and batch writes; taken from the context given to the constructor.
     */
    private final ContentResolver mContentResolver;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContentResolver = context.getContentResolver();
    }

    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        mContentResolver = context.getContentResolver();
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        long startTimeMillis = System.currentTimeMillis();

        // The list comes back even if the local write failed, and is empty when the fetch threw,
        // so this loop runs only over categories the server returned.
        List<Category> categories = syncCategories(syncResult);
        if (categories != null) {
            for (Category cat : categories) {
                syncVideos(cat, syncResult);
            }
        }

        long elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis;
        Log.i(TAG, "Sync completed in " + elapsedTimeMillis + "ms.");
    }

    /**
     * Fetches categories and reconciles the category table against them. Category equality
     * compares names only, so a local row whose name is still on the server is updated with the
     * server's values, and other local rows are deleted. Example: local {A, B} and remote {B, C}
     * give delete A, update B, insert C.
     */
    private List<Category> syncCategories(SyncResult syncResult) {
        List<Category> remoteCategories = new ArrayList<Category>();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        try {
            remoteCategories = CnetApi.getInstance().getCategories();
            if (remoteCategories != null) {
                Cursor c = mContentResolver.query(CnetContent.DbCategory.CONTENT_URI, null, null, null, null);
                if (c != null) {
                    // Matched items are removed from this copy, while the full remote list is
                    // still returned to the caller.
                    List<Category> tempRemoteCategories = new ArrayList<Category>(remoteCategories);
                    while (c.moveToNext()) {
                        // The row URI is the table URI with the row's ID column appended, so each
                        // update or delete targets one row.
                        Uri contentUri = CnetContent.DbCategory.CONTENT_URI.buildUpon()
                                .appendPath(String.valueOf(c.getInt(c.getColumnIndex(CnetContent.DbCategory.Columns.ID.getName())))).build();
                        Category localCategory = new Category(c);
                        if (tempRemoteCategories.contains(localCategory)) {
                            // Removing the remote item from the copy leaves only unmatched items,
                            // which are inserted after the loop.
                            Category remoteCategory = tempRemoteCategories.remove(tempRemoteCategories.indexOf(localCategory));
                            operations.add(ContentProviderOperation.newUpdate(contentUri).withValues(remoteCategory.toContentValues()).build());
                            ++syncResult.stats.numUpdates;
                        } else {
                            operations.add(ContentProviderOperation.newDelete(contentUri).build());
                            ++syncResult.stats.numDeletes;
                        }
                    }
                    c.close();
                    for (Category category : tempRemoteCategories) {
                        operations.add(ContentProviderOperation.newInsert(CnetContent.DbCategory.CONTENT_URI).withValues(category.toContentValues()).build());
                        ++syncResult.stats.numInserts;
                    }
                }
            }
        } catch (RetrofitError e) {
            // The error kind picks the counter. The fetch throws before anything is queued, so the
            // batch below then writes nothing.
            switch (e.getKind()) {
                case CONVERSION:
                    ++syncResult.stats.numParseExceptions;
                    break;
                case NETWORK:
                case HTTP:
                case UNEXPECTED:
                    ++syncResult.stats.numIoExceptions;
                    break;
            }
            Log.e(TAG, "Error parsing categories: " + e.toString());
        }
        try {
            // Runs even after a fetch failure. The authority string is the same one SyncUtils
            // registers syncs under.
            mContentResolver.applyBatch("com.obrirel.apps.cnet.io.provider.CnetProvider", operations);
        } catch (RemoteException e) {
            Log.e(TAG, "Error updating database: " + e.toString());
            syncResult.databaseError = true;
        } catch (OperationApplicationException e) {
            Log.e(TAG, "Error updating database: " + e.toString());
            syncResult.databaseError = true;
        }
        return remoteCategories;
    }

    /**
     * Does the same reconciliation as syncCategories, limited to one category. Local videos are
     * queried by category name and matched against the category's feed by ID, since Video equality
     * compares IDs only.
     */
    private void syncVideos(Category category, SyncResult syncResult) {
        if (category == null) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        try {
            // This is a blocking call, and the feed URI comes from the category as fetched from
            // the server.
            List<Video> remoteVideos = CnetApi.getInstance().getVideos(category.getFeedUri());
            Cursor c = mContentResolver.query(CnetContent.DbVideo.CONTENT_URI, null,
                    CnetContent.DbVideo.Columns.CATEGORY_NAME.getName() + " = ?", new String[]{category.getName()}, null);
            if (c != null) {
                while (c.moveToNext()) {
                    Uri contentUri = CnetContent.DbVideo.CONTENT_URI.buildUpon()
                            .appendPath(String.valueOf(c.getInt(c.getColumnIndex(CnetContent.DbVideo.Columns.ID.getName())))).build();
                    Video localVideo = new Video(c);
                    if (remoteVideos.contains(localVideo)) {
                        Video remoteVideo = remoteVideos.remove(remoteVideos.indexOf(localVideo));
                        // The local row's category name is copied onto the remote item, so
                        // toContentValues writes it back unchanged.
                        remoteVideo.setCategoryName(localVideo.getCategoryName());
                        operations.add(ContentProviderOperation.newUpdate(contentUri).withValues(remoteVideo.toContentValues()).build());
                        ++syncResult.stats.numUpdates;
                    } else {
                        operations.add(ContentProviderOperation.newDelete(contentUri).build());
                        ++syncResult.stats.numDeletes;
                    }
                }
                c.close();
                for (Video video : remoteVideos) {
                    // New videos take the name of the category being synced, which is the value
                    // the query above filters on.
                    video.setCategoryName(category.getName());
                    operations.add(ContentProviderOperation.newInsert(CnetContent.DbVideo.CONTENT_URI).withValues(video.toContentValues()).build());
                }
            }
        } catch (RetrofitError e) {
            // The counter choice mirrors syncCategories. A failure is caught here, so the caller's
            // loop still goes on to the other categories.
            switch (e.getKind()) {
                case CONVERSION:
                    ++syncResult.stats.numParseExceptions;
                    break;
                case NETWORK:
                case HTTP:
                case UNEXPECTED:
                    ++syncResult.stats.numIoExceptions;
                    break;
            }
            Log.e(TAG, "Error parsing videos: " + e.toString());
        }
        try {
            mContentResolver.applyBatch("com.obrirel.apps.cnet.io.provider.CnetProvider", operations);
        } catch (RemoteException e) {
            Log.e(TAG, "Error updating database: " + e.toString());
            syncResult.databaseError = true;
        } catch (OperationApplicationException e) {
            Log.e(TAG, "Error updating database: " + e.toString());
            syncResult.databaseError = true;
        }
    }
}
