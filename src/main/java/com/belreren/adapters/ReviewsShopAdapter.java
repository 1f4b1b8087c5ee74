/*
 * Shows each Reseller in a ReviewsShopRenderer row and gives even-numbered rows a light
 * background.
 */
package com.belreren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belreren.model.remote.Reseller;
import com.belreren.renderers.ReviewsShopRenderer;
import com.obrirel.apps.cnet.R;

import java.util.List;

public class ReviewsShopAdapter extends ArrayAdapter<Reseller> {

	private LayoutInflater inflater;
	
	public ReviewsShopAdapter(Context context, List<Reseller> objects) {
	    super(context, 0, objects);
	    this.inflater   = LayoutInflater.from(context);
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are cast to ReviewsShopRenderer without a check; new ones are inflated
		// from reviews_shop_renderer without attaching to parent.
		ReviewsShopRenderer view	= (convertView != null)
                ? (ReviewsShopRenderer) convertView
                : (ReviewsShopRenderer) inflater.inflate(R.layout.reviews_shop_renderer, parent, false);
		Reseller data	= getItem(position);
        view.setData(data);
        // Rows 0, 2, 4 and so on get the opaque color 0xFFF6F6F6; odd rows leave the background as
        // it is.
        if (position % 2 == 0) view.setBackgroundColor(0xFFF6F6F6);
		return view;
	}

}
