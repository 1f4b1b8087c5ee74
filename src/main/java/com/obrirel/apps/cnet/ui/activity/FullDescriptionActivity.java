/*
 * Shows the full-description layout and sends the search key to SearchActivity.
 */
package com.obrirel.apps.cnet.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrirel.apps.cnet.R;

public class FullDescriptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_description);
    }

	/**
	 * Returning true reports the search request as handled, so the search key opens SearchActivity
	 * instead of the default search flow.
	 */
	@Override
	public boolean onSearchRequested() {
		startActivity(new Intent(this, SearchActivity.class));
	    return true;
	}
}
