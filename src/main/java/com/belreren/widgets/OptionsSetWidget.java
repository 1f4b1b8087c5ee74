/*
 * Collapsible filter section: a header row shows a filter set's name and, while collapsed, a
 * comma-separated summary of its selected options, and tapping the header toggles an options list
 * below it. The widget listens to both the list's selection callback and the model's change
 * events, and rebuilds the summary from the model each time. Views are looked up in
 * onFinishInflate, so setModel, open and close need inflation done first. Open and close report to
 * an optional WidgetListener, and each header tap is also sent to analytics.
 */
package com.belreren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.belreren.activities.CnetActivity;
import com.belreren.model.FilterOption;
import com.belreren.model.FiltersOptionSet;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.belreren.views.CnetLinearLayout;
import com.obrirel.apps.cnet.R;

public class OptionsSetWidget extends CnetLinearLayout implements FiltersOptionSet.FilterListener {

    private ImageView arrow;
    private TextView labelView;
    private TextView selectedItems;
    private OptionsList optionsList;

    private FiltersOptionSet data;
    private WidgetListener widgetListener;

    public OptionsSetWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null model only clears the stored reference; the label and list keep whatever they showed
     * before.
     */
    public void setModel(FiltersOptionSet model){
        data = model;
        if(model != null){
            model.addListener(this);
            labelView.setText(model.getName());
            optionsList.setData(model.getOptions());
        }
    }

    /**
     * The listener is removed only from the model held at this time, if any.
     */
    @Override
    public void dispose(){
        if (data != null) data.removeListener(this);
    }

    /**
     * Open state is read from the list's visibility rather than kept in a separate flag.
     */
    public boolean isOpen(){
        return optionsList.getVisibility() == VISIBLE;
    }

    public void open(){
        labelView.setTextColor(UIFactory.orange);
        optionsList.setVisibility(VISIBLE);
        arrow.setImageResource(R.drawable.arrow_down_on);
        selectedItems.setVisibility(GONE);

        if(widgetListener != null){
            widgetListener.onOpen(this);
        }
    }

    public void close(){
        labelView.setTextColor(UIFactory.white);
        optionsList.setVisibility(GONE);
        arrow.setImageResource(R.drawable.arrow_down);

        // The summary is shown only when at least one option is selected, since bindLabels leaves
        // the text empty otherwise.
        int vis = selectedItems.getText().length() > 0 ? VISIBLE : GONE;
        selectedItems.setVisibility(vis);

        if(widgetListener != null){
            widgetListener.onClose(this);
        }
    }

    /**
     * Builds the summary from the model's options in list order, appending the name plus ", " for
     * each selected one; with A and C of A, B, C selected this gives "A, C, ", trimmed below to
     * "A, C". Needs a model to be set.
     */
    private void bindLabels(){
        StringBuilder s = new StringBuilder();
        for(int i=0;i<data.getOptions().size();i++){
            if(data.getOptions().get(i).isSelected()){
                s.append(data.getOptions().get(i).getName());
                s.append(", ");
            }
        }
        // drop the trailing separator
        if(s.length() > 0) {
            s.delete(s.length() - 2, s.length());
        }
        selectedItems.setText(s.toString());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        arrow = (ImageView)findViewById(R.id.arrow);
        labelView = (TextView)findViewById(R.id.label);
        selectedItems = (TextView)findViewById(R.id.selectedOptions);
        optionsList = (OptionsList)findViewById(R.id.options);
        optionsList.setOnSelectionListener(new OptionsList.OnSelectionListener() {
            @Override
            public void onSelection(FilterOption option) {
                bindLabels();
            }
        });
        View toggleBtn = findViewById(R.id.container);
        toggleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOpen()){
                    close();
                }else{
                    open();
                }
                // The activity's tag is cloned before section and action are set, so the shared
                // tag stays unchanged; the view's context must be a CnetActivity for this cast.
                TrackingTag tag = ((CnetActivity) v.getContext()).getTrackingTag();
                tag = tag.clone();
                tag.setSection(Analytics.Channel.SEARCH.name());
                tag.setAction(Analytics.getScreen());

                if(data != null){
                    // A set named "Price Range" is tracked as "filter_price_range".
                    String label = data.getName().toLowerCase().replaceAll(" ", "_");
                    Analytics.trackClickEvent("filter_"+label, tag);
                }
            }
        });

        // Starts collapsed, with the arrow, label colour and summary visibility set by close().
        close();
    }

    @Override
    public void onFilterChange(FiltersOptionSet model, FiltersOptionSet.Event event) {
        bindLabels();
    }

    public void setWidgetListener(WidgetListener widgetListener) {
        this.widgetListener = widgetListener;
    }

    public static interface WidgetListener{
        public void onOpen(OptionsSetWidget instance);

        public void onClose(OptionsSetWidget instance);
    }

}
