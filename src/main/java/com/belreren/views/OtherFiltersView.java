/*
 * A scrolling list holding one option-set widget for each FiltersOptionSet in the model's
 * other-filter list, placed in the layout's container. setModel rebuilds the widgets when the
 * model supplies a non-null list. Each rebuild disposes and removes the previous widgets first.
 * Requires onFinishInflate to have found the container before setModel is called.
 */
package com.belreren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belreren.model.FiltersModel;
import com.belreren.model.FiltersOptionSet;
import com.belreren.widgets.OptionsSetWidget;
import com.evlalio.android.Kit;
import com.obrirel.apps.cnet.R;

import java.util.ArrayList;
import java.util.List;

public class OtherFiltersView extends CnetScrollView {
	
	private List<FiltersOptionSet> filters;
	private FiltersModel model;
	private List<OptionsSetWidget> widgets = new ArrayList<>();
	private LinearLayout container;

	public OtherFiltersView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		
	}
	
	public void setModel(FiltersModel model){ 
		
		this.model = model; 
		// A null model or null list leaves the existing widgets in place. An empty list removes
		// them and adds none.
		if (model!=null) {
			filters = model.getOtherFilterOptionSet();
			if (filters!=null) createOptionViews();
		}
	}
	
	public void dispose(){
		for (int i=0; i<widgets.size(); i++) widgets.get(i).dispose();
	}
	
	protected void onFinishInflate(){
		super.onFinishInflate();
		container = (LinearLayout) findViewById(R.id.container);
	}
		
	private void createOptionViews(){
		// One params object is shared by all the widgets, each getting a bottom margin of
		// Kit.px(6.0F).
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.bottomMargin = Kit.px(6.0F);
		// Old widgets are disposed and detached before the list is cleared, so none stay attached
		// to the container.
		dispose();
		for (int i=0; i<widgets.size(); i++) container.removeView(widgets.get(i));
		widgets.clear();
		for (int i=0; i<filters.size(); i++){
			// Inflated without a parent, so each widget's layout comes from p when it is added.
			OptionsSetWidget widget = (OptionsSetWidget) View.inflate(getContext(), R.layout.filter_set_option_widget, null);
			widget.setModel( filters.get(i) );
			widgets.add(widget);
			container.addView(widget, p);
		}		
	}
	
}
