/*
 * Supplies header tiles to a pager. Each page is a HeaderRenderer inflated from a layout, filled
 * with the HeaderFeedItem at its position and returned as its own page key. Tapping a tile reports
 * its position to the OnItemSelectedListener, and each removed page cancels its renderer before it
 * leaves the container.
 */
package com.belreren.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belreren.model.remote.HeaderFeedItem;
import com.belreren.renderers.HeaderRenderer;
import com.pritavel.core.widgets.PagerAdapter;
import com.obrirel.apps.cnet.R;

import java.util.List;

public class TilesPageAdapter extends PagerAdapter {
	
	public interface OnItemSelectedListener {
		public void onItemSelected(int index);
	}
	
	private List<HeaderFeedItem> items;
	private Context context;

	private OnItemSelectedListener onItemSelectedListener;

	@SuppressWarnings("unused")
	private int lastAssetTypeId = -1;
	@SuppressWarnings("unused")
	private long lastAssetId = -1;

	public TilesPageAdapter(Context context, List<HeaderFeedItem> data) {
		this.context = context;
		items = data;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public int getCount() {
		// Reads lock on the list object the caller passed in, which the caller can also lock while
		// changing it.
		synchronized (items) {
			return items.size();
		}
	}

	public HeaderFeedItem getData(int position) {
		if (items == null)
			return null;

		synchronized (items) {
			return items.get(position);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the renderer itself, so a page matches only its own view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		HeaderRenderer renderer = (HeaderRenderer) View.inflate(context, R.layout.renderer_header_tile, null);
		
		HeaderFeedItem data = getData(position);
		
        // The listener keeps the position given here, so a click reports the index the tile was
        // built for.
        View.OnClickListener tileClickListener = new MyClickListener(position, data);
        
        renderer.setOnClickListener(tileClickListener);
		renderer.setData(data);

		// Adding at index 0 places each new tile first among the container's children.
		container.addView(renderer, 0);
		return renderer;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		if (view instanceof HeaderRenderer)
			((HeaderRenderer) view).cancel();
		container.removeView((View) view);
	}

	private class MyClickListener implements View.OnClickListener {
		
		private int index;
		@SuppressWarnings("unused")
		private HeaderFeedItem data;

		public MyClickListener(int index, HeaderFeedItem data) {
			this.index = index;
			this.data = data;
		}

		@Override
		public void onClick(final View v) {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index);
            }
		}
	}
}
