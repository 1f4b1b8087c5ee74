/*
 * Base for screens shown as overlays. createOverlay builds an OverlayView whose close button calls
 * remove, and remove animates the fragment out and pops the back stack. trackScreen is overridden
 * to do nothing, so overlay screens send no screen tracking.
 */
package com.belreren.controllers;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belreren.views.OverlayView;
import com.obrirel.apps.cnet.R;

public class OverlayFragment extends CnetFragment {

    protected OverlayView createOverlay() {
        OverlayView over = new OverlayView(getActivity());
        over.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        return over;
    }

    public void remove() {
        // A detached fragment has no activity or fragment manager, so remove does nothing in that
        // case.
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.push_up_in, R.anim.push_down_out, R.anim.push_up_in, R.anim.push_down_out);
            transaction.remove(this);
            // Commit the transaction
            transaction.commit();
            // The pop follows the committed removal and drops the back-stack entry that showed
            // this overlay.
            fragmentManager.popBackStack();
        }
    }

    protected void trackScreen() {
        // DO NOT TRACK OVERLAY PAGES
    }
}
