/*
 * Builds an About screen in code: a nav bar with a back button, four tappable text rows (terms,
 * privacy, feedback, share) with separators between them, and a version label, all placed in a
 * frame alongside a stamped container. One shared click listener tells the rows apart by view id.
 * Terms and privacy open an EmbeddedViewFragment in that container, while feedback and share
 * launch system chooser intents. onCreateSafe builds the content and then fills in the tracking
 * tag. onResume reports a screen view with that tag, and the back button reports a click before
 * finishing.
 */
package com.belreren.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belreren.UIFactory;
import com.belreren.controllers.EmbeddedViewFragment;
import com.belreren.model.AssetType;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.belreren.widgets.NavBar;
import com.belreren.widgets.NavBarButtonType;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

public class AboutActivity extends CnetActivity {

    /**
     * Root vertical list of the screen, assigned once in createContent.
     */
    private LinearLayout layout;

    /**
     * Shared by all four rows; the switch depends on the ids that createContent gives each row
     * with setId, so a row without its id would do nothing when tapped.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View vw) {
            switch (vw.getId()) {
                case R.id.termsBtn:
                    // The web view heading is read back from the tapped row's own text, so it
                    // matches the label the user saw.
                    createWebView(Resource.getString(R.string.terms_url), ((TextView) findViewById(R.id.termsBtn)).getText().toString());
                    break;
                case R.id.privacyBtn:
                    createWebView(Resource.getString(R.string.privacy_url, "%"), ((TextView) findViewById(R.id.privacyBtn)).getText().toString());
                    break;
                case R.id.feedbackBtn:
                    Intent emailInt = new Intent(Intent.ACTION_SEND);
                    emailInt.setType("text/plain");

                    // EXTRA_EMAIL takes an array of recipient addresses, so the single feedback
                    // address is wrapped in a one-element array.
                    emailInt.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email)});
                    emailInt.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));

                    // Any exception from starting the chooser is turned into a short toast, so a
                    // device with no handler leaves the About screen open.
                    try {
                        startActivity(Intent.createChooser(emailInt, getString(R.string.email)));
                    } catch (Exception ex) {
                        Toast.makeText(AboutActivity.this,
                                getString(R.string.err_app_not_found), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The share intent uses the MIME type "text/plain", the same as the feedback
                // intent.
                case R.id.shareBtn:
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_share_message));
                    try {
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                    } catch (Exception ex) {
                        Toast.makeText(AboutActivity.this, getString(R.string.err_unable_share), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) {
        // Super runs first so CnetActivity is set up before content and tracking are touched.
        super.onCreateSafe(savedInstanceState);
        setContentView(createContent());


        // The tag is set after setContentView. Because onResume follows onCreateSafe in the
        // lifecycle, the screen view it reports already carries the ABOUT section and action.
        TrackingTag trackingTag = getTrackingTag();
        trackingTag.setSection(Analytics.Channel.ABOUT.name());
        trackingTag.setAction(getAction());
    }

    private View createContent() {
        Tools tools = new Tools(this);

        // gaint is the left indent shared by every row; only the terms row also gets top padding
        // (UIFactory.large) to space it from the nav bar.
        int gaint = UIFactory.gaint;
        int xtra = UIFactory.xtra;

        TextView termsBtn = new TextView(this);
        termsBtn.setOnClickListener(btnClickListener);
        termsBtn.setPadding(gaint, UIFactory.large, 0, 0);
        termsBtn.setId(R.id.termsBtn);
        termsBtn.setTypeface(UIFactory.light);
        termsBtn.setTextColor(UIFactory.textGray);
        termsBtn.setText(Resource.getString(R.string.terms_of_use));
        tools.setTextSize(termsBtn, UIFactory.textBigger);

        TextView privacyBtn = new TextView(this);
        privacyBtn.setOnClickListener(btnClickListener);
        privacyBtn.setPadding(gaint, 0, 0, 0);
        privacyBtn.setId(R.id.privacyBtn);
        privacyBtn.setTypeface(UIFactory.light);
        privacyBtn.setTextColor(UIFactory.textGray);
        privacyBtn.setText(Resource.getString(R.string.privacy_policy));
        tools.setTextSize(privacyBtn, UIFactory.textBigger);

        TextView feedbackBtn = new TextView(this);
        feedbackBtn.setOnClickListener(btnClickListener);
        feedbackBtn.setPadding(gaint, 0, 0, 0);
        feedbackBtn.setId(R.id.feedbackBtn);
        feedbackBtn.setTypeface(UIFactory.light);
        feedbackBtn.setTextColor(UIFactory.textGray);
        feedbackBtn.setText(Resource.getString(R.string.feedback));
        tools.setTextSize(feedbackBtn, UIFactory.textBigger);


        TextView shareBtn = new TextView(this);
        shareBtn.setOnClickListener(btnClickListener);
        shareBtn.setPadding(gaint, 0, 0, 0);
        shareBtn.setId(R.id.shareBtn);
        shareBtn.setTypeface(UIFactory.light);
        shareBtn.setTextColor(UIFactory.textGray);
        shareBtn.setText(Resource.getString(R.string.share_app));
        tools.setTextSize(shareBtn, UIFactory.textBigger);


        TextView versionLabel = new TextView(this);
        versionLabel.setPadding(0, 0, 0, 0);
        versionLabel.setId(5);
        versionLabel.setTypeface(UIFactory.light);
        versionLabel.setTextColor(UIFactory.textGray);
        // The label is added with MATCH_PARENT height below the last row, so it fills the
        // remaining space, and BOTTOM gravity pushes the version text to the foot of the screen.
        versionLabel.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        versionLabel.setText(Resource.getString(R.string.app_name_x, Utils.blankIfNull(Resource.getVersionName())));
        tools.setTextSize(versionLabel, UIFactory.textBigger);

        NavBar navBar = new NavBar(this, NavBarButtonType.BACK);
        navBar.setBackgroundColor(getResources().getColor(R.color.navbar_start));
        navBar.setUseLogoBar(false);
        navBar.setLabel(Resource.getString(R.string.about));

        // The back button is created by NavBar because of NavBarButtonType.BACK and is found
        // inside it by id; the cast assumes NavBar builds it as an ImageButton.
        ImageButton backBtn = (ImageButton) navBar.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vw) {
                // Tracking runs before finish so the click is reported with this screen's tag.
                onBack();
                finish();
            }
        });

        // Children go in order: nav bar, then each row followed by a separator, except share,
        // which sits directly above the version label.
        layout = new LinearLayout(this);
        layout.setGravity(Gravity.TOP);
        layout.setBackgroundColor(Color.BLACK);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(navBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        layout.addView(termsBtn, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(UIFactory.createSeparator(this, UIFactory.pad, xtra, UIFactory.xpad, xtra),
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.addView(privacyBtn, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(UIFactory.createSeparator(this, UIFactory.pad, xtra, UIFactory.xpad, xtra),
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.addView(feedbackBtn, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(UIFactory.createSeparator(this, UIFactory.pad, xtra, UIFactory.xpad, xtra),
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.addView(shareBtn, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(versionLabel, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The frame stamped with R.id.container is the target of createWebView's replace.
        // tools.newFrame(layout, root) receives both the list and that frame, and its result is
        // what setContentView shows.
        FrameLayout root = tools.newFrame();
        tools.stamp(root, R.id.container);
        root = tools.newFrame(layout, root);

        return root;
    }

    /**
     * Reports a "back" button click using the screen's current tracking tag.
     */
    private void onBack() {
        Analytics.trackButtonClick("back", getTrackingTag());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreenView(getTrackingTag());
    }

    /**
     * Passes url, label and the WEB_VIEW asset type id to the fragment through its arguments.
     * Adding the transaction to the back stack lets the system back key pop the page and return to
     * the About list.
     */
    private void createWebView(String url, String heading) {
        EmbeddedViewFragment frag = new EmbeddedViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("label", heading);
        bundle.putInt("assetType", AssetType.WEB_VIEW.ID);
        frag.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, frag)
                .addToBackStack(null)
                .commit();
    }
}
