/*
 * Builds the first login screen through the hooks of AbstractLoginFragment: setHeadAssets picks
 * the header icon and title, and createBody stacks a message, a logo for the current edition, a
 * section title and four sign-in buttons. Each button is linked by method name through
 * ReflectiveAction, and each handler opens a new SignInFragment. Back finishes the whole activity
 * instead of popping a fragment.
 */
package com.belreren.controllers;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.EditionManager;
import com.belreren.UIFactory;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

public class LogInFragment extends AbstractLoginFragment {

    @Override
    public void setHeadAssets() {
        // The header shows a back icon with the login title; the base class reads these fields.
        headImg = R.drawable.nav_back;
        headStr = R.string.login;
    }

    @Override
    protected View createBody() {
        // One shared set of params, full width with wrap-content height, is used for each sign-in
        // button.
        LinearLayout.LayoutParams lp = Tools.linearParam(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The Spanish logo is used when the edition manager reports the Spanish edition; otherwise
        // the English logo is used.
        Bitmap logo = EditionManager.getInstance().isEspaniol()
                ? Resource.getBitmap(R.drawable.cnet_logo_es) : Resource.getBitmap(R.drawable.cnet_logo_en);

        ImageView logoImage = new ImageView(ctx);
        logoImage.setId(R.drawable.cnet_logo_en);
        logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logoImage.setAdjustViewBounds(true);
        logoImage.setImageBitmap(logo);

        TextView msg = new TextView(ctx);
        msg.setId(R.string.msg_home);
        msg.setPadding(UIFactory.xpad, UIFactory.xpad, UIFactory.xpad, 0);
        msg.setText(R.string.msg_home);
        msg.setTextColor(UIFactory.white);
        msg.setTypeface(UIFactory.jubFont);
        msg.setGravity(Gravity.CENTER_HORIZONTAL);
        T.setTextSize(msg, UIFactory.textLarge);

        FrameLayout logoFrame = new FrameLayout(ctx);
        // The logo sits inside its own frame so it stays centered at its natural size within the
        // full-width row.
        logoFrame.addView(logoImage, Tools.frameParam(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bodyLayout = new LinearLayout(ctx);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.addView(msg, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.addView(logoFrame, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.addView(createBodyTitle(R.string.quickly_signin_with), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //Buttons
        bodyLayout.addView(T.newImageButton(R.drawable.btn_facebook, new ReflectiveAction(this, "evFace")), lp);
        bodyLayout.addView(T.newImageButton(R.drawable.btn_yahoo, new ReflectiveAction(this, "evYahoo")), lp);
        bodyLayout.addView(T.newImageButton(R.drawable.btn_google, new ReflectiveAction(this, "evGoogle")), lp);
        ImageButton cnet = T.newImageButton(R.drawable.btn_cnet, new ReflectiveAction(this, "evCnet"));
        bodyLayout.addView(cnet, lp);
        // Only the last button gets the red background, which is applied after it has been added.
        cnet.setBackgroundResource(R.drawable.btn_red);
        return bodyLayout;
    }


    @Override
    public void evBack() {
        onBack();
        ctx.finish();
    }

    /**
     * The four provider handlers all open the same SignInFragment.
     */
    public void evFace() {
        showFragment(new SignInFragment());
    }
    public void evYahoo() {
        showFragment(new SignInFragment());
    }
    public void evGoogle() {
        showFragment(new SignInFragment());
    }
    public void evCnet() {
        showFragment(new SignInFragment());
    }
}
