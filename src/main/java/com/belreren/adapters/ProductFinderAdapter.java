/*
 * Shows each ProductCategory in a ProductFinderRenderer row inflated from product_finder_renderer,
 * reusing recycled rows when the list hands them back.
 */
package com.belreren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belreren.model.remote.ProductCategory;
import com.belreren.renderers.ProductFinderRenderer;
import com.obrirel.apps.cnet.R;

import java.util.List;

public class ProductFinderAdapter extends ArrayAdapter<ProductCategory> {

    private LayoutInflater inflater;

	public ProductFinderAdapter(Context context, List<ProductCategory> objects) {
		// Resource id 0 is never used, since getView inflates its own layout.
		super(context, 0, objects);
        inflater   = LayoutInflater.from(context);
	}
	
	@Override
    public ProductFinderRenderer getView(int position, View convertView, ViewGroup parent) {
        // The layout root must be a ProductFinderRenderer, and recycled views are cast without a
        // check.
        ProductFinderRenderer view	= (convertView != null)
                ? (ProductFinderRenderer) convertView
                : (ProductFinderRenderer) inflater.inflate(R.layout.product_finder_renderer, parent, false);
        ProductCategory data	= getItem(position);
        view.setData(data);
        return view;
    }

}
