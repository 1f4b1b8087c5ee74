/*
 * Binds each Attribute in the list to a NameValueRenderer row, reusing recycled rows and otherwise
 * inflating the specs row layout.
 */
package com.belreren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belreren.model.remote.Attribute;
import com.belreren.renderers.NameValueRenderer;
import com.obrirel.apps.cnet.R;

import java.util.List;

/**
 * Adapter to render Specifications name-value items list.
 *
 */
public class NameValueAdapter extends ArrayAdapter<Attribute> {

    private LayoutInflater inflater;

    public NameValueAdapter(Context context, List<Attribute> attributes) {
        // Resource id 0 is passed because getView builds its own rows and never uses the
        // ArrayAdapter default layout.
        super(context, 0, attributes);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of reviews_specs_renderer must be a NameValueRenderer, and any convertView
        // handed back is assumed to be one, or the cast throws.
        NameValueRenderer view = (convertView != null)
                ? (NameValueRenderer) convertView
                : (NameValueRenderer) inflater.inflate(R.layout.reviews_specs_renderer, parent, false);
        Attribute data = getItem(position);
        view.setData(data);
        return view;
    }

}
