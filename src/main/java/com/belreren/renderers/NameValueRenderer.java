/*
 * A name and value row inflated from a layout; setData shows an Attribute's name and its value as
 * text, and clears both when it is null.
 */
package com.belreren.renderers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.model.remote.Attribute;
import com.obrirel.apps.cnet.R;

public class NameValueRenderer extends RelativeLayout {

    private TextView name;
    private TextView value;

    public NameValueRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(Attribute data) {
        if (data == null) {
            name.setText("");
            value.setText("");
        } else {
            name.setText(data.getName());
            value.setText(data.getValueAsString());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The two text views are bound only outside the layout editor, and setData needs them
        // bound.
        if (!isInEditMode()) {
            name = (TextView) findViewById(R.id.name);
            value = (TextView) findViewById(R.id.value);
        }
    }
}
