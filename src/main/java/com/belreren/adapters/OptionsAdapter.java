/*
 * Shows each FilterOption in an OptionRenderer that is built in code rather than inflated.
 */
package com.belreren.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belreren.model.FilterOption;
import com.belreren.renderers.OptionRenderer;

import java.util.List;

/**
 * Simple Adapter rendering a list of filter options.
 */
public class OptionsAdapter extends ArrayAdapter<FilterOption> {

	public OptionsAdapter(Context context, List<FilterOption> objects) {
		super(context, 0, objects);
	}

	@Override
	public OptionRenderer getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is already an OptionRenderer; anything else,
		// including null, gets a new renderer.
		OptionRenderer view	= convertView instanceof OptionRenderer ? (OptionRenderer) convertView : new OptionRenderer(getContext());
		FilterOption data	= getItem(position);
		view.setData(data);
		return view;
	}

}
