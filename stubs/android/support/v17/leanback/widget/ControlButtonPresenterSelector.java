/*
 * Stand-in for the leanback v17 library: ControlButtonPresenterSelector, which shows each playback
 * action as a focusable image button with the action's icon.
 */
package android.support.v17.leanback.widget;

import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

public class ControlButtonPresenterSelector extends PresenterSelector {

    private final Presenter mPresenter = new Presenter() {
        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            ImageButton button = new ImageButton(parent.getContext());
            int size = (int) (56 * parent.getResources().getDisplayMetrics().density + 0.5f);
            button.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            button.setFocusable(true);
            return new Presenter.ViewHolder(button);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            Action action = (Action) item;
            ImageButton button = (ImageButton) viewHolder.view;
            button.setImageDrawable(action.getIcon());
            button.setContentDescription(action.getLabel1());
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
            ((ImageButton) viewHolder.view).setImageDrawable(null);
        }
    };

    public ControlButtonPresenterSelector() {
    }

    @Override
    public Presenter getPresenter(Object item) {
        return mPresenter;
    }
}
