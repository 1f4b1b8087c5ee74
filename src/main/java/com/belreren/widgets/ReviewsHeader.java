/*
 * Header for a product's reviews page: a title built from the product headline, with a lower-cased
 * page name below it. setTechProduct stores the product and rebinds both views, which
 * onFinishInflate must have found first.
 */
package com.belreren.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.model.remote.TechProduct;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReviewsHeader extends LinearLayout {

    private final Tools T;
    private TechProduct data;

    private TextView title;
    private TextView page;

    public ReviewsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.T = new Tools(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        title = (TextView)findViewById(R.id.title);
        page = (TextView)findViewById(R.id.page);
    }

    private void bindUI(String name){
        // Hidden first, then shown only when a product is set and its cleaned headline is not
        // empty.
        title.setVisibility(GONE);
        title.setTypeface(UIFactory.jubMedium);
        T.setTextSize(title, Toolkit.isTablet() ? UIFactory.textGiant : UIFactory.textLarge);

        if(data != null){
            String n = data.getHeadline();

            // Lazily matches the first parenthesised group with at least one character; every
            // occurrence of that exact text is then removed, so "Phone (Carrier) 64GB" becomes
            // "Phone  64GB" with the double space kept.
            Pattern pattern = Pattern.compile("\\(.+?\\)");
            Matcher matcher = pattern.matcher(n);
            if (matcher.find()) {
                String foundCarrier = matcher.group();
                n = n.replace(foundCarrier,  "");
            }
            title.setText(n);
            if(!TextUtils.isEmpty(n)) {
                title.setVisibility(VISIBLE);
            }
        }

        page.setText(name.toLowerCase());
        page.setTypeface(UIFactory.medium);
        T.setTextSize(page, UIFactory.textMedium);
    }

    public void setTechProduct(TechProduct data, String name) {
        this.data = data;
        bindUI(name);
    }
}
