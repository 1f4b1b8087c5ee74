/*
 * Stand-in for the leanback v17 library: AbstractDetailsDescriptionPresenter, which shows a title,
 * a subtitle and a body and leaves filling them to onBindDescription.
 */
package android.support.v17.leanback.widget;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbstractDetailsDescriptionPresenter extends Presenter {

    public static class ViewHolder extends Presenter.ViewHolder {
        private final TextView mTitle;
        private final TextView mSubtitle;
        private final TextView mBody;

        ViewHolder(View view, TextView title, TextView subtitle, TextView body) {
            super(view);
            mTitle = title;
            mSubtitle = subtitle;
            mBody = body;
        }

        public TextView getTitle() {
            return mTitle;
        }

        public TextView getSubtitle() {
            return mSubtitle;
        }

        public TextView getBody() {
            return mBody;
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        LinearLayout column = new LinearLayout(parent.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sizes, colours and line limits are fixed here; the library takes them from its theme and
        // resources.
        TextView title = text(column, 24, Color.WHITE, 2);
        TextView subtitle = text(column, 14, Color.LTGRAY, 1);
        TextView body = text(column, 14, Color.WHITE, 4);
        return new ViewHolder(column, title, subtitle, body);
    }

    private static TextView text(LinearLayout column, int sp, int color, int maxLines) {
        TextView view = new TextView(column.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setMaxLines(maxLines);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setPadding(0, 0, 0, (int) (4 * column.getResources().getDisplayMetrics().density));
        column.addView(view);
        return view;
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Empty texts stay visible here and keep their padding; the library hides a title,
        // subtitle or body whose text is empty.
        onBindDescription((ViewHolder) viewHolder, item);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    protected abstract void onBindDescription(ViewHolder viewHolder, Object item);
}
