/*
 * A navigation menu row built in code: an icon, a text label and a down arrow that starts hidden.
 * setData fills it from a NavigationItem and loads the icon either from a resource or through the
 * image cache. Being Checkable, it keeps a checked flag that setChecked turns into the checked
 * drawable state, and drawableStateChanged passes that state on to the row's background so a
 * state-list background can show the checked look.
 */
package com.belreren.renderers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.model.remote.NavigationItem;
import com.evlalio.android.Kit;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class MenuItemRenderer extends LinearLayout implements Checkable {

    /**
     * The extra drawable state merged in while the row is checked.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private ImageView iconHolder, arrow;
    private TextView label;
    private boolean isChecked = false;
    private NavigationItem data;

    public MenuItemRenderer(Context ctx) {
        this(ctx, null);
    }

    public MenuItemRenderer(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        Tools T = new Tools(ctx);
        setGravity(Gravity.CENTER_VERTICAL);

        int size = Kit.px(22f);
        iconHolder = T.newImage();
        iconHolder.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconHolder.setId(1);
        // The icon is a fixed square with a 15 left margin; FIT_CENTER keeps its shape inside that
        // square.
        addView(iconHolder, T.setMargin(Tools.linearParam(size, size), 15, 0, 0, 0));

        label = new TextView(ctx);
        label.setPadding(UIFactory.xpad, 0, 0, 0);
        label.setId(2);
        label.setTypeface(UIFactory.light);
        label.setTextColor(UIFactory.textGray);
        T.setTextSize(label, UIFactory.textBigger);
        addView(label, WRAP_CONTENT, WRAP_CONTENT);

        arrow = new ImageView(ctx);
        arrow.setPadding(UIFactory.xtra, 0, 0, 0);
        arrow.setId(3);
        arrow.setImageResource(R.drawable.arrow_down_on);
        arrow.setVisibility(GONE);
        addView(arrow, WRAP_CONTENT, WRAP_CONTENT);
    }

    public NavigationItem getData() {
        return data;
    }

    public ImageView getIconHolder() {
        return iconHolder;
    }


    public TextView getLabel() {
        return label;
    }


    @Override
    public boolean isChecked() {
        return isChecked;
    }

    public void setData(NavigationItem data) {
        this.data = data;
        label.setText(data.getName());
        // A resource icon wins over a URL icon. When the item has neither, the holder keeps
        // whatever image it had before.
        if (data.hasIconId()) {
            iconHolder.setImageDrawable(Resource.getImage(data.getIconId()));
        }
        else
        if (!TextUtils.isEmpty(data.getIconUrl())) {
            // The item's icon URL is turned into a full address by the Toolkit before it goes to
            // the cache, which fills iconHolder when the image arrives.
            Toolkit.getCache().get(Toolkit.getInstance().getNavigationIconUrl(data.getIconUrl()), iconHolder);
        }
    }

    /**
     * The arrow and the orange label go together; hiding the arrow sets the label back to gray.
     */
    public void showArrow(boolean show) {
        if (show) {
            label.setTextColor(UIFactory.orange);
            arrow.setVisibility(VISIBLE);
        } else {
            label.setTextColor(UIFactory.textGray);
            arrow.setVisibility(GONE);
        }

    }
    public void setIcon(Drawable image) {
        iconHolder.setImageDrawable(image);
    }

    public void setText(String s) {
        label.setText(s);
    }


    // #### Checkable interface
    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        // Selecting the icon lets a state-list icon show the checked look as well;
        // refreshDrawableState then rebuilds the row's own state through onCreateDrawableState.
        iconHolder.setSelected(checked);
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    // #### Checkable interface End

    /**
     * The drawable state is changed
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Rows without a background skip this step; with one, the current state is pushed into it
        // and the row is redrawn.
        if (getBackground() != null) {
            int[] myDrawableState = getDrawableState();
            getBackground().setState(myDrawableState);
            invalidate();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for so CHECKED_STATE_SET fits in the array when the row is
        // checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
