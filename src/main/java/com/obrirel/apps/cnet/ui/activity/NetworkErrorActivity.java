/*
 * Shows a full-screen error layout and puts an ErrorFragment carrying the network-error message
 * into its error_frame container.
 */
package com.obrirel.apps.cnet.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.obrirel.apps.cnet.R;
import com.obrirel.apps.cnet.ui.fragment.ErrorFragment;

/**
 * A full-screen Activity containing an ErrorFragment.
 * 
 */
public class NetworkErrorActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_network_error);

		Fragment errorFrag = ErrorFragment.newInstance(getString(R.string.msg_network_error));
	    // replace() swaps out any fragment already in error_frame, so re-running onCreate does not
	    // stack a second error view.
	    getFragmentManager().beginTransaction()
	            .replace(R.id.error_frame, errorFrag).commit();
	}
}
