/*
 * Binds each NewsItem search result to a SearchItemRenderer row, with item lookup coming from the
 * AbstractListAdapter list.
 */
package com.belreren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belreren.model.remote.NewsItem;
import com.belreren.renderers.SearchItemRenderer;
import com.evlalio.android.adapter.AbstractListAdapter;
import com.obrirel.apps.cnet.R;

import java.util.List;

/**
 * Adapter to render the News Item (Story) rows for the search list.
 *
 */
public class SearchListAdapter extends AbstractListAdapter<NewsItem> {

    private LayoutInflater inflater;

    public SearchListAdapter(Context context, List<NewsItem> objects) {
        super(context, objects);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused by cast; otherwise renderer_search_list_item is inflated
        // against parent without attaching, and its root must be a SearchItemRenderer.
        SearchItemRenderer view = (convertView != null)
                ? (SearchItemRenderer) convertView
                : (SearchItemRenderer) inflater.inflate(R.layout.renderer_search_list_item, parent, false);
        NewsItem data = getItem(position);
        view.setData(data);
        return view;
    }

}
