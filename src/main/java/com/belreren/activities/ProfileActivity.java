/*
 * Builds a small screen in code without a layout resource: a vertical LinearLayout filling its
 * parent that holds just a navigation bar of the BACK type. The bar's back button gets a
 * ReflectiveAction, built from this activity and the name finish, as its click listener, and the
 * layout becomes the content view.
 */
package com.belreren.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belreren.widgets.NavBar;
import com.belreren.widgets.NavBarButtonType;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

public class ProfileActivity extends CnetActivity {
    private Tools T;

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) {
        super.onCreateSafe(savedInstanceState);
        T = new Tools(this);
        LinearLayout content = new LinearLayout(this);
        content.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        content.setOrientation(LinearLayout.VERTICAL);
        // The back button is looked up by R.id.backBtn inside the bar returned here, so that id
        // must exist in a BACK-type bar.
        NavBar navBar = (NavBar)T.stamp(new NavBar(this, NavBarButtonType.BACK), R.id.navBar);
        ImageButton button = (ImageButton)navBar.findViewById(R.id.backBtn);
        button.setOnClickListener(new ReflectiveAction(this, "finish"));
        
        // Nothing but the bar is added, so it is the layout's only child.
        content.addView(navBar);
        
        setContentView(content);
    }
}
