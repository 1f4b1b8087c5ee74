package com.belreren.controllers;

import android.accounts.NetworkErrorException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belreren.Actions;
import com.belreren.activities.CnetActivity;
import com.belreren.events.ServerException;
import com.belreren.events.TaskHolder;
import com.belreren.model.CnetModel;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.AssetTag;
import com.belreren.tracking.TrackingTag;
import com.evlalio.net.RemoteException;
import com.obrirel.apps.cnet.R;

import org.xml.sax.SAXException;

/**
 * Base class for all CNET fragments that does UI housekeeping.
 */

public class CnetFragment extends Fragment {

    /**
     * Both holders are cancelled in onDestroy, so requests set on them end with the fragment.
     */
    protected final TaskHolder task = new TaskHolder();
    protected final TaskHolder taskBody = new TaskHolder();
    /**
     * Resolved from the runtime subclass at construction.
     */
    protected Actions action = Actions.fragmentValueOf(getClass());
    protected boolean resumed = false;

    /**
     * OnViewCreatedListener implementation
     */
    private OnViewCreatedListener onViewCreatedListener;



    
    
    /**************************************************
     ******************** Lifecycle *******************
     **************************************************/
    

    /** overridden to cancel any pending requests */
	@Override
	public void onDestroy(){
		super.onDestroy();		
		task.cancel();
        taskBody.cancel();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(onViewCreatedListener != null) {
            onViewCreatedListener.onViewCreated(view, savedInstanceState);
        }
    }

    /**************************************************
	 ******************** Model ***********************
	 **************************************************/
    
    /**
     * Retrieve an instance of the <code>CnetModel</code>.
     * @return an instance of <code>CnetModel</code>.
     */
    protected final CnetModel getModel() {
        return CnetModel.getInstance();
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }


    /**************************************************
	 ******************** UI ************* *************
	 **************************************************/
    
    
    /** Displays a default error message to the user */
    public void showError(final Exception ex) {
        // Skipped when detached, so errors after the fragment leaves its activity are dropped.
        if(getActivity() != null) {
            getCnetActivity().showError(ex);
        }
    }

    /** Displays a default error message to the user */
	public void showError(final RemoteException ex) {
        if(getActivity() != null) {
            getCnetActivity().showError(ex);
        }
	}

    /** Displays a default error message to the user */
    public void showError(final ServerException ex) {
        // Server and parse errors share a single message; network errors use a no-internet
        // message.
        showRetryError(getString(R.string.err_server_fault));
    }

    /** Displays a default error message to the user */
    public void showError(final NetworkErrorException ex) {
        showRetryError(getString(R.string.err_no_internet));
    }



    /** Displays a default error message to the user */
    public void showError(final SAXException exception) {
        showRetryError(getString(R.string.err_server_fault));
    }

    /** Returns the hosting activity as a <code>CnetActivity</code> */
    protected CnetActivity getCnetActivity() {
        // Throws ClassCastException if the host is not a CnetActivity; returns null when detached.
        return (CnetActivity)getActivity();
    }

    /** Displays a bar with retry button and message */
    public void showRetryError(String message) {
        if(getActivity() != null) {
            getCnetActivity().showRetryError(message);
        }
    }

    /** Displays an alert error message to the user */
    public final void showError(String message) {
        if(getActivity() != null) {
            getCnetActivity().showError(message);
        }
    }

    /** Displays an alert error message to the user */
    public final void showError(String title, String message) {
        if(getActivity() != null) {
            getCnetActivity().showError(title, message);
        }
	}

    /** Displays the progress dialog with the standard message. */
    public void showProgressDialog() {
        showProgressDialog(null);
    }

    /** Displays the progress dialog with an optional message. */
    public void showProgressDialog(String message) {
        if(getActivity() != null) {
            getCnetActivity().showProgressDialog(message);
        }
    }

    /** Remove progress dialog */
    public void dismissProgressDialog() {
        if(getActivity() != null) {
            getCnetActivity().dismissProgressDialog();
        }
    }

    public Actions getAction() {
        return action;
    }

    public TrackingTag getTrackingTag() {
        // Unlike the UI helpers, this is not guarded, so it fails when the fragment is detached.
        return getCnetActivity().getTrackingTag();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void onBack() {
        TrackingTag baseTrackingTag = getTrackingTag();
        TrackingTag tag;
        tag = baseTrackingTag;
        Analytics.trackButtonClick("back", tag);
    }

    public void onShare() {
        TrackingTag baseTrackingTag = getTrackingTag();
        TrackingTag tag;
        tag = baseTrackingTag;
        Analytics.trackButtonClick("share", tag);
        // Share is tracked only for asset tags; the button click is tracked for every tag type.
        if(baseTrackingTag instanceof AssetTag) {
            Analytics.trackShare(Analytics.Social.EMAIL, (AssetTag)tag);
        }
        else {
            Log.e("CNET", "Analytics casting error. Activity tracking tag is not an AssetTag.");
        }
    }

    public void onComment() {
        TrackingTag baseTrackingTag = getTrackingTag();
        TrackingTag tag;
        tag = baseTrackingTag;
        Analytics.trackButtonClick("comment", tag);
        // Comment submit is tracked only for asset tags; other tags are logged as errors.
        if(baseTrackingTag instanceof AssetTag) {
            Analytics.trackCommentSubmit((AssetTag)tag);
        }
        else {
            Log.e("CNET", "Analytics casting error. Activity tracking tag is not an AssetTag.");
        }
    }

	/************** 	HELPERS **********************/

	public static interface OnViewCreatedListener {
		public void onViewCreated(View view, Bundle savedInstanceState);
	}

    /**
     * Called from onViewCreated once the view exists; replaces any listener set before.
     */
    public void setOnViewCreatedListener(OnViewCreatedListener onViewCreatedListener) {
        this.onViewCreatedListener = onViewCreatedListener;
    }
}
