/*
 * Stand-in for the leanback v17 library: ListRowPresenter, which shows a ListRow as its header
 * above a horizontally scrolling line of its items. Focus moves along the items (the focused item
 * is selected), and a click on an item goes to the row's OnItemViewClickedListener.
 */
package android.support.v17.leanback.widget;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListRowPresenter extends RowPresenter {

    static class ListRowViewHolder extends RowPresenter.ViewHolder {
        final TextView mHeader;
        ItemBridge mItems;

        ListRowViewHolder(View view, TextView header) {
            super(view);
            mHeader = header;
        }
    }

    public ListRowPresenter() {
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        LinearLayout column = new LinearLayout(parent.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final int gap = dp(column, 12);
        column.setPadding(gap * 4, gap, gap * 4, gap);

        TextView header = new TextView(parent.getContext());
        header.setTextColor(Color.WHITE);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        header.setPadding(0, 0, 0, gap);
        column.addView(header);

        HorizontalScrollView scroller = new HorizontalScrollView(parent.getContext());
        scroller.setHorizontalScrollBarEnabled(false);
        scroller.setClipChildren(false);
        LinearLayout line = new LinearLayout(parent.getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(line);
        column.addView(scroller);

        final ListRowViewHolder holder = new ListRowViewHolder(column, header);
        holder.mItems = new ItemBridge(line, null, new ItemBridge.Callback() {
            @Override
            public void onCreate(Presenter presenter, Presenter.ViewHolder itemHolder) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = gap;
                itemHolder.view.setLayoutParams(params);
                itemHolder.view.setFocusable(true);
                itemHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        v.setSelected(hasFocus);
                    }
                });
            }

            @Override
            public void onClick(Presenter.ViewHolder itemHolder, Object item) {
                OnItemViewClickedListener listener = holder.getOnItemViewClickedListener();
                if (listener != null) {
                    listener.onItemClicked(itemHolder, item, holder, holder.getRow());
                }
            }
        }, true);
        return holder;
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Row row,
            boolean sameRow) {
        ListRowViewHolder holder = (ListRowViewHolder) viewHolder;
        HeaderItem header = row.getHeaderItem();
        holder.mHeader.setText(header != null ? header.getName() : null);
        holder.mHeader.setVisibility(header != null ? View.VISIBLE : View.GONE);
        holder.mItems.setAdapter(((ListRow) row).getAdapter());
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder viewHolder) {
        ((ListRowViewHolder) viewHolder).mItems.setAdapter(null);
    }
}
