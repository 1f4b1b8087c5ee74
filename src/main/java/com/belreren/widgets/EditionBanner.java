/*
 * Shows a dismissable banner offering to switch the edition, visible only while settings still ask
 * about it. Either banner text switches the edition to "es", stops further asking and logs a click
 * event. The close button records a dismissal and logs a button click. Both handlers read the
 * activity's tracking tag, so the context must be a CnetActivity.
 */
package com.belreren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belreren.Actions;
import com.belreren.EditionManager;
import com.belreren.Toolkit;
import com.belreren.activities.CnetActivity;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.evlalio.android.ReflectiveAction;
import com.obrirel.apps.cnet.R;

public class EditionBanner extends LinearLayout implements View.OnClickListener {

    public EditionBanner(Context context) {
        this(context, null);
        // Runs after the two-argument constructor, so banners built in code start hidden.
        setVisibility(GONE);
    }

    public EditionBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.bannerText1).setOnClickListener(this);
        findViewById(R.id.bannerText2).setOnClickListener(this);

        // ReflectiveAction finds the handler by name, so renaming evClose breaks the close button.
        findViewById(R.id.close).setOnClickListener(new ReflectiveAction(this, "evClose"));

        setVisibility(Toolkit.getAppSettings().askForEdition()?VISIBLE:GONE);
    }

    public void setVisibility(int visibility) {
        // Every visibility change goes through the isAskEdition setting, which forces GONE when it
        // is off, so VISIBLE cannot override it.
        super.setVisibility(!Toolkit.getAppSettings().isAskEdition() ? GONE : visibility);
    }

    public void evClose() {
        Toolkit.getAppSettings().setEditionDismissed();
        setVisibility(GONE);

        TrackingTag tag = ((CnetActivity) getContext()).getTrackingTag();

        // Section and action are set on the clone, not on the activity's own tag object.
        tag = tag.clone();
        tag.setSection(Analytics.Channel.HOME.name());
        tag.setAction(Actions.HOME);

        Analytics.trackButtonClick("banner_closed", tag);
    }

    @Override
    public void onClick(View v) {
        EditionManager.getInstance().setEdition("es");
        setVisibility(GONE);
        Toolkit.getAppSettings().dontAskEdition();

        TrackingTag tag = ((CnetActivity)v.getContext()).getTrackingTag();

        tag = tag.clone();
        tag.setSection(Analytics.Channel.HOME.name());
        tag.setAction(Actions.HOME);

        Analytics.trackClickEvent("banner", tag);
    }


}
