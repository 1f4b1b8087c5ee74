/*
 * Shows each word string in a WordItemRenderer row, inflated from the predictive word layout or
 * reused from convertView.
 */
package com.belreren.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belreren.renderers.WordItemRenderer;
import com.evlalio.android.adapter.AbstractListAdapter;
import com.obrirel.apps.cnet.R;

import java.util.List;

/**
 * Adapter to render the predictive words list.
 *
 */
public class PredictiveWordsListAdapter extends AbstractListAdapter<String> {

    private LayoutInflater inflater;

    public PredictiveWordsListAdapter(Context context, List<String> words) {
        super(context, words);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are cast directly, so they must be views this adapter made; new rows are
        // inflated with parent for layout params but not attached, as list views require.
        WordItemRenderer view = (convertView != null)
                ? (WordItemRenderer) convertView
                : (WordItemRenderer) inflater.inflate(R.layout.renderer_predictive_word, parent, false);
        String data = getItem(position);
        view.setData(data);
        return view;
    }

}
