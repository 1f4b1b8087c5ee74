/*
 * Builds the TV browse screen from a CursorLoader over the stored videos. onCreate requests sync
 * and recommendations, wires card clicks to VideoDetailsActivity, then starts the loader. Each
 * onLoadFinished rebuilds the whole row set from the cursor, grouping videos by category name in
 * the order each category first appears. onLoaderReset clears the rows. The fragment reference
 * must be set before the loader starts, since both callbacks use it.
 */
package com.obrirel.apps.cnet.ui.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v17.leanback.app.BrowseFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ImageCardView;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v4.app.ActivityOptionsCompat;

import com.obrirel.apps.cnet.R;
import com.obrirel.apps.cnet.io.SyncUtils;
import com.obrirel.apps.cnet.io.model.Video;
import com.obrirel.apps.cnet.io.provider.CnetContent;
import com.obrirel.apps.cnet.ui.presenter.VideoCardPresenter;
import com.obrirel.apps.cnet.ui.recommendation.UpdateRecommendationsService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The TV start screen: sets up the sync account, asks for a sync and a recommendations update, and
 * shows the videos of the stored categories as one row per category, newest first. A card opens
 * its details.
 */
public class MainActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {

    private BrowseFragment mBrowseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);

        SyncUtils.createSyncAccount(this);
        SyncUtils.triggerRefresh();
        startService(new Intent(this, UpdateRecommendationsService.class));

        // The fragment comes from the layout set just above, so setContentView must run first.
        mBrowseFragment = (BrowseFragment) getFragmentManager().findFragmentById(R.id.browse_fragment);
        mBrowseFragment.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                    RowPresenter.ViewHolder rowViewHolder, Row row) {
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                // The cast holds because every card added in onLoadFinished is a Video.
                intent.putExtra("VIDEO", (Video) item);
                // The card's image is passed to the transition under the name "hero" so the
                // details screen can animate from it; the cast expects each card view to be an
                // ImageCardView.
                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        MainActivity.this,
                        ((ImageCardView) itemViewHolder.view).getMainImageView(),
                        "hero").toBundle();
                startActivity(intent, bundle);
            }
        });

        // The loader reloads whenever the sync changes the videos.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only videos whose category is still listed in dbCategory are loaded, newest date first,
        // and each row keeps that order.
        return new CursorLoader(this, CnetContent.DbVideo.CONTENT_URI, null,
                CnetContent.DbVideo.Columns.CATEGORY_NAME.getName() + " IN (SELECT name FROM dbCategory)",
                null, CnetContent.DbVideo.Columns.DATE.getName() + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Presenter cardPresenter = new VideoCardPresenter();
        // LinkedHashMap keeps categories in order of first appearance: rows dated 3, 2, 1 with
        // categories Phones, Laptops, Phones give a Phones row with two cards, then a Laptops row
        // with one.
        Map<String, ArrayObjectAdapter> categories = new LinkedHashMap<>();
        // A cursor delivered again may already be past its rows, so it is rewound to before the
        // first row so the loop starts at row 0.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Video video = new Video(cursor);
            ArrayObjectAdapter cards = categories.get(video.getCategoryName());
            if (cards == null) {
                cards = new ArrayObjectAdapter(cardPresenter);
                categories.put(video.getCategoryName(), cards);
            }
            cards.add(video);
        }

        ArrayObjectAdapter rows = new ArrayObjectAdapter(new ListRowPresenter());
        for (Map.Entry<String, ArrayObjectAdapter> category : categories.entrySet()) {
            // Header ids follow row position: 0 for the first category, 1 for the next.
            rows.add(new ListRow(new HeaderItem(rows.size(), category.getKey()), category.getValue()));
        }
        mBrowseFragment.setAdapter(rows);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the rows when the loader's data goes away, so the screen shows nothing stale.
        mBrowseFragment.setAdapter(null);
    }
}
