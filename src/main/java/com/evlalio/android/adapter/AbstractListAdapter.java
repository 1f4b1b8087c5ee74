package com.evlalio.android.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items, which may be null (no items); subclasses make the views.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

	protected final Context ctx;
	/**
	 * Null means no items.
	 */
	protected List<T> data;

	public AbstractListAdapter(Context ctx, List<T> data) {
		this.ctx = ctx;
		this.data = data;
	}

	/** Replaces the items (null for none) and tells the observers. */
	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		// Positions must be below getCount(), so with null data no position is valid.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when it moves.
		return position;
	}
}
