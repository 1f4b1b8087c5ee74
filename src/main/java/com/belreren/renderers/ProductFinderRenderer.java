/*
 * Grid cell view of a product category: onFinishInflate looks up the icon and label children, and
 * setData fills them from a ProductCategory, loading the icon through the shared image cache.
 */
package com.belreren.renderers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.model.remote.ProductCategory;
import com.obrirel.apps.cnet.R;

/**
 * One product category of the product finder grid: its icon above its name.
 */
public class ProductFinderRenderer extends LinearLayout {

	private ProductCategory data;
	private ImageView icon;
	private TextView label;

	public ProductFinderRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductCategory getData() {
		return data;
	}

	/**
	 * Needs onFinishInflate to have run outside edit mode, since icon and label are null until
	 * then; data must not be null.
	 */
	public void setData(ProductCategory data) {
		this.data = data;
		label.setText(data.getName());
		String url = Toolkit.getInstance().getProductCategoryIconUrl(data.getIcon());
		// With no icon URL the stock asset thumbnail drawable is set instead.
		if (url != null) Toolkit.getCache().get(url, icon);
		else icon.setImageResource(R.drawable.asset_thumb);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!isInEditMode()) {
			icon = (ImageView) findViewById(R.id.thumb);
			label = (TextView) findViewById(R.id.label);
			label.setTypeface(UIFactory.font);
		}
	}
}
