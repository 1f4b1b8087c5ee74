/*
 * A filter option row with a label that takes the spare width, a checkmark on its right and a
 * separator below. setData shows a FilterOption and registers the row as its listener, so every
 * later change to the option reruns bindCheck and updates the label colour and checkmark.
 */
package com.belreren.renderers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.belreren.model.FilterOption;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class OptionRenderer extends LinearLayout implements FilterOption.FilterListener {

    private final Context ctx;
    private final Tools T;

    private View check;
    private TextView label;
    private FilterOption data;

    public OptionRenderer(Context ctx) {
        super(ctx);
        this.ctx = ctx;
        this.T = new Tools(ctx);
        createContent();
    }

    private void createContent() {
        label = T.newTextLine();
        label.setTextColor(UIFactory.white);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setPadding(UIFactory.pad, 0, 0, 0);
        label.setTypeface(UIFactory.font);
        T.setTextSize(label, UIFactory.textBig);

        check = T.newImage(R.drawable.filters_checkmark);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lp.setMargins(0, 0, UIFactory.more, 0);

        LinearLayout ll = new LinearLayout(ctx);
        ll.setPadding(0, UIFactory.more, 0, UIFactory.more);
        // A zero width with weight 1 makes the label take all width the checkmark leaves, so a
        // long name is cut off with an ellipsis at the end instead of pushing the checkmark out of
        // the row.
        ll.addView(label, Tools.linearParam(0, WRAP_CONTENT, 1f));
        ll.addView(check, lp);

        setOrientation(LinearLayout.VERTICAL);
        addView(ll, MATCH_PARENT, WRAP_CONTENT);
        addView(UIFactory.createSeparator(ctx), T.setMargin(Tools.linearParam(MATCH_PARENT, UIFactory.border), 0, 3, 0, 3));
    }

    public FilterOption getData() {
        return data;
    }

    public void setData(FilterOption data) {
        this.data = data;
        // With null data only the label is cleared; the checkmark and label colour stay as the
        // last option left them.
        if (data == null) {
            label.setText("");
        } else {
            label.setText(data.getName());
            bindCheck();
            data.addListener(this);
        }
    }

    /**
     * Shows the current option again by running setData on it.
     */
    public void refresh() {
        setData(getData());
    }

    private void bindCheck() {
        // Selected options show a coloured label and a visible checkmark. Unselected ones use a
        // gray label and make the checkmark INVISIBLE, not GONE, so it still takes its space and
        // the label width does not change.
        if (data != null && data.isSelected()) {
            label.setTextColor(0xFFFF8B00);
            check.setVisibility(View.VISIBLE);
        } else {
            label.setTextColor(0xFF818181);
            check.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFilterChange(FilterOption model, FilterOption.Event event) {
        bindCheck();
    }
}
