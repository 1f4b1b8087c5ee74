// Stand-in for comScore's InstrumentedFragmentActivity: a support-library FragmentActivity that tells
// the comScore stand-in when it comes to the foreground and leaves it.
package com.comscore.instrumentation;

import android.support.v4.app.FragmentActivity;

import com.comscore.analytics.comScore;

public class InstrumentedFragmentActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }
}
