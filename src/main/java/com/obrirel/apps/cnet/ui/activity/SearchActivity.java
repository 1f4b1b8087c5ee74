/*
 * Runs a new suggestion query through the content resolver on each edit of the search box and
 * swaps the result cursor into a SimpleCursorAdapter, which binds the name and description columns
 * to the headline and category views. A tap reads that row's action and extra-data columns and
 * starts VideoDetailsActivity with them. The adapter owns the current cursor: changeCursor closes
 * the previous one on each search and in onDestroy.
 */
package com.obrirel.apps.cnet.ui.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.obrirel.apps.cnet.R;
import com.obrirel.apps.cnet.io.provider.VideoSearchDatabase;
import com.obrirel.apps.cnet.io.provider.VideoSearchProvider;

/**
 * Lists, while the words are typed, the videos whose headline matches them (the search
 * suggestions of VideoSearchProvider). A result opens its details the way a global search result
 * does: its ACTION_GLOBAL_SEARCH action with the video id as the search's extra data.
 */
public class SearchActivity extends Activity {

    private SimpleCursorAdapter mResultsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // There is no cursor yet and the flags are 0, so the list starts empty and the adapter
        // does not observe the cursor; each search supplies a fresh one.
        mResultsAdapter = new SimpleCursorAdapter(this, R.layout.tv_search_result, null,
                new String[]{VideoSearchDatabase.KEY_NAME, VideoSearchDatabase.KEY_DESCRIPTION},
                new int[]{R.id.search_result_headline, R.id.search_result_category}, 0);
        ListView results = (ListView) findViewById(R.id.search_results);
        results.setAdapter(mResultsAdapter);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the adapter's cursor moved to the tapped position, so the column
                // reads below come from that row.
                Cursor c = (Cursor) mResultsAdapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, VideoDetailsActivity.class);
                // The action and the video id both come from the row, so this intent carries the
                // same action and id that a global search result gives for that video.
                intent.setAction(c.getString(c.getColumnIndex(VideoSearchDatabase.KEY_ACTION)));
                intent.putExtra(SearchManager.EXTRA_DATA_KEY,
                        c.getString(c.getColumnIndex(VideoSearchDatabase.KEY_EXTRA_DATA)));
                startActivity(intent);
            }
        });

        ((EditText) findViewById(R.id.search_box)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, deletions included, runs a fresh query: typing "tab" queries "t",
                // then "ta", then "tab".
                search(s.toString());
            }
        });
    }

    private void search(String words) {
        Cursor results = null;
        // Blank text skips the provider and passes null, which empties the list.
        if (!words.trim().isEmpty()) {
            Uri uri = new Uri.Builder().scheme("content").authority(VideoSearchProvider.AUTHORITY)
                    .appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).appendPath(words).build();
            results = getContentResolver().query(uri, null, null, null, null);
        }
        mResultsAdapter.changeCursor(results);
    }

    @Override
    protected void onDestroy() {
        // Passing null closes the last result cursor before the activity goes away.
        mResultsAdapter.changeCursor(null);
        super.onDestroy();
    }
}
