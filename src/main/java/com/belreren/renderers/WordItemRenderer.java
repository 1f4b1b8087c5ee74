/*
 * Shows one word as a single vertically centered label with its first letter capitalized; getData
 * returns the word as it was given.
 */
package com.belreren.renderers;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.evlalio.android.Kit;
import com.obrirel.apps.cnet.R;

public class WordItemRenderer extends RelativeLayout {

	private String		data;
	private TextView	label;

	public WordItemRenderer(Context context) {
		this(context, null);
	}

	public WordItemRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The label built here is always added. When the view is inflated from XML,
		// onFinishInflate points the label field at the layout's R.id.label view instead.
		label = new TextView(context);
		label.setTextColor(Color.WHITE);
		label.setTextSize(16);
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = Kit.px(6f);
		addView(label, params);
	}

	public String getData() {
		return data;
	}
	
	public void setData(String data) {
		this.data = data;
		// data must be non-empty, and only its first character changes case, so "apple" becomes
		// "Apple".
		String text = data.substring(0, 1).toUpperCase() + data.substring(1);
		label.setText(text);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		label = (TextView) findViewById(R.id.label);
		label.setTypeface(UIFactory.font);
	}

}
