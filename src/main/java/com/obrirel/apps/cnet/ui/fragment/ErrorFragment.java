/*
 * Builds a leanback error screen with a badge, a sad-cloud image, a message taken from the
 * fragment arguments, and a dismiss button. onAttach saves the host as the click listener if it
 * implements OnButtonClickedListener. A click then goes to that listener, or to the host's back
 * navigation when the host does not implement it.
 */
package com.obrirel.apps.cnet.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.obrirel.apps.cnet.R;

public class ErrorFragment extends android.support.v17.leanback.app.ErrorFragment {

	@SuppressWarnings("unused")
	private static final String TAG = ErrorFragment.class.getSimpleName();
	
	private OnButtonClickedListener mOnButtonClickedListener;
	
	public interface OnButtonClickedListener {
		public void onClick(View v);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBadgeDrawable(ResourcesCompat.getDrawable(getActivity().getResources(),
				R.drawable.badge, null));

	}
	
	/**
	 * The message goes in the arguments bundle under "ERROR_MESSAGE" so it survives fragment
	 * recreation; onViewCreated reads it back with the same key.
	 */
	public static Fragment newInstance(final String msg) {
		Fragment frag = new ErrorFragment();
		Bundle b = new Bundle();
		b.putString("ERROR_MESSAGE", msg);
		frag.setArguments(b);
		
		return frag;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
    	setImageDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.lb_ic_sad_cloud, null));
        setMessage(getArguments().getString("ERROR_MESSAGE"));
        setDefaultBackground(true);
        setButtonText(getResources().getString(
                R.string.dismiss));
        setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The listener is null when the host did not implement OnButtonClickedListener, so
            	// dismissing falls back to back navigation.
            	if (mOnButtonClickedListener == null) {
                    getActivity().onBackPressed();
            	} else {
            		mOnButtonClickedListener.onClick(view);
            	}
            }
        });
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// A host that does not implement the interface makes the cast throw; catching it and
		// setting null routes clicks to onBackPressed and clears any listener left from an earlier
		// attach.
		try {
			mOnButtonClickedListener = (OnButtonClickedListener) context;
		} catch (ClassCastException cce) {
			mOnButtonClickedListener = null;
		}
	}

}
