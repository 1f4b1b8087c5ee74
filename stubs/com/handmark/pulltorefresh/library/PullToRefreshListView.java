// Stand-in for handmark's PullToRefreshListView: a PullToRefreshBase around a plain ListView, made in
// code or inflated from XML. As handmark's does, the list holds one header row (not selectable) at
// position 0, so item positions start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        // An empty view, where the library's header row holds its loading indicator.
        list.addHeaderView(new View(context), null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        // the header row has no height, so the list may lay out the first item as its first child
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() <= 1 && first.getTop() >= list.getPaddingTop();
    }
}
