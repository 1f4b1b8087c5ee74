/*
 * Confirms that a password email was sent. onCreate reads the "email" argument, and createBody
 * turns the part after "@" into a domain and a capitalized provider name for the info text. "Enter
 * a different email" goes back one screen, and the return-to-login button clears the whole back
 * stack down to and including its first entry.
 */
package com.belreren.controllers;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Resource;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

public class PasswordSentFragment extends AbstractLoginFragment {

    private String email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Expects an arguments bundle holding the address under "email"; an empty address leaves
        // domain and provider as empty strings.
        email = (String) b.get("email");
    }

    @Override
    public void setHeadAssets() {
        headImg = R.drawable.nav_back;
        headStr = R.string.password_sent;
    }


    @Override
    protected View createBody() {
        String address = "";
        String domain = "";
        String provider = "";

        if(!Utils.isEmpty(email)) {
            address = email;
            // The domain is the text after the first "@", and the provider is the domain minus its
            // last dot segment, with its first letter upper-cased. For example, "abc.xyz" gives
            // provider "Abc", and "mail.abc.xyz" gives "Mail.abc".
            domain = address.substring(address.indexOf("@")+1);
            provider = domain.substring(0,domain.lastIndexOf("."));
            provider = provider.substring(0,1).toUpperCase()+provider.substring(1);
        }

        TextView msg = T.newText();
        // Html.fromHtml renders markup from the formatted string resource into styled text.
        msg.setText(Html.fromHtml(Resource.getString(R.string.msg_password_sent_x, address)));
        msg.setTypeface(UIFactory.light);
        msg.setPadding(UIFactory.gap, UIFactory.more, UIFactory.gap, 0);

        TextView newEmail = T.newText(R.string.msg_enter_different_email);
        newEmail.setTextColor(UIFactory.white);
        newEmail.setTypeface(UIFactory.light);
        newEmail.setPadding(UIFactory.gap, UIFactory.less, UIFactory.gap, UIFactory.more);
        // Tapping this line calls evBack by name, going back to the screen where the address was
        // entered.
        newEmail.setOnClickListener(new ReflectiveAction(this, "evBack"));

        TextView next = T.newText(R.string.password_sent_next);
        next.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        next.setTypeface(UIFactory.bold);
        next.setPadding(UIFactory.gap, UIFactory.xpad, UIFactory.gap, 0);

        TextView info = T.newText();
        info.setText(Html.fromHtml(Resource.getString(R.string.msg_password_sent_info_x, domain, provider)));
        info.setPadding(UIFactory.xtra, UIFactory.less, UIFactory.gap, UIFactory.xpad);
        info.setTypeface(UIFactory.light);
        // LinkMovementMethod makes the links in the info text tappable, and the underlines are
        // then stripped from them.
        info.setMovementMethod(LinkMovementMethod.getInstance());
        UIFactory.stripUnderlines(info);

        T.setTextSize(msg, UIFactory.textBig);
        T.setTextSize(newEmail, UIFactory.textBig);
        T.setTextSize(next, UIFactory.textBig);
        T.setTextSize(info, UIFactory.textBig);

        LinearLayout bodyLayout = new LinearLayout(ctx);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setPadding(0, 0, 0, UIFactory.more);

        bodyLayout.addView(msg, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.addView(newEmail, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.addView(next, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.addView(info, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyLayout.addView(createBtn(R.string.login_return, new ReflectiveAction(this, "evLogin")), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        return bodyLayout;
    }


    public void evLogin() {
        FragmentManager fm = getFragmentManager();
        // Popping inclusively from the first back-stack entry removes every fragment in the stack,
        // so it needs at least one entry.
        fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void evBack() {
        onBack();
        getFragmentManager().popBackStack();
    }
}
