/*
 * Search input bar with a cancel button and a clear button, wired once the views are inflated.
 * Both buttons empty the input and record a tracked click on a cloned copy of the host
 * CnetActivity's tag, with section and action set for search. Cancel also drops input focus and
 * then forwards the click to an optional outside listener. The clear button starts hidden.
 */
package com.belreren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.belreren.Actions;
import com.belreren.UIFactory;
import com.belreren.activities.CnetActivity;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.belreren.views.CnetRelativeLayout;
import com.evlalio.android.Resource;
import com.obrirel.apps.cnet.R;

public class SearchBar extends CnetRelativeLayout {

    private String currentText = "";
    private EditText editText;
    private Button clearBtn;
    private View.OnClickListener onCancelClickListener;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public void clearInputFocus() {
        editText.clearFocus();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        editText = (EditText)findViewById(R.id.input);
        editText.setTypeface(UIFactory.light);
        editText.setMaxLines(1);
        // Shows the done string as the keyboard's label for the done action.
        editText.setImeActionLabel(Resource.getString(R.string.done), EditorInfo.IME_ACTION_DONE);

        Button cancelBtn = (Button)findViewById(R.id.cancelBtn);
        cancelBtn.setTypeface(UIFactory.light);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking comes before the input is emptied and focus is cleared, and the outside
                // listener runs last, after the bar has reset itself.
                TrackingTag tag = ((CnetActivity) v.getContext()).getTrackingTag();
                // Cloning keeps the activity's shared tag free of the search section and action.
                tag = tag.clone();
                tag.setSection(Analytics.Channel.SEARCH.name());
                tag.setAction(Actions.SEARCH);
                Analytics.trackButtonClick("cancel", tag);

                editText.setText("");

                clearInputFocus();
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick(v);
                }
            }
        });

        clearBtn = (Button)findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike cancel, clear keeps focus and notifies no outside listener.
                editText.setText("");
                TrackingTag tag = ((CnetActivity) v.getContext()).getTrackingTag();
                tag = tag.clone();
                tag.setSection(Analytics.Channel.SEARCH.name());
                tag.setAction(Actions.SEARCH);
                Analytics.trackButtonClick("searchbar_close", tag);
            }
        });
        clearBtn.setVisibility(GONE);
    }
}
