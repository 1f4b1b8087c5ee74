/*
 * Stand-in for the leanback v17 library: ErrorFragment, a framework Fragment showing a badge, an
 * image, a message and a button over a default background; the button takes focus and its clicks
 * go to the given listener.
 */
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorFragment extends Fragment {

    private Drawable mBadgeDrawable;
    private Drawable mImageDrawable;
    private CharSequence mMessage;
    private String mButtonText;
    private View.OnClickListener mButtonClickListener;
    private boolean mTranslucentBackground = true;

    private View mRoot;
    private ImageView mBadgeView;
    private ImageView mImageView;
    private TextView mMessageView;
    private Button mButton;

    public ErrorFragment() {
    }

    public void setBadgeDrawable(Drawable drawable) {
        mBadgeDrawable = drawable;
        updateViews();
    }

    public void setImageDrawable(Drawable drawable) {
        mImageDrawable = drawable;
        updateViews();
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        updateViews();
    }

    /** A translucent dark background when true, an opaque one when false. */
    public void setDefaultBackground(boolean translucent) {
        mTranslucentBackground = translucent;
        updateViews();
    }

    public void setButtonText(String text) {
        mButtonText = text;
        updateViews();
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        mButtonClickListener = listener;
        updateViews();
    }

    private void updateViews() {
        if (mRoot == null) {
            return;
        }
        // Both background colours are fixed here, where the library takes them from its own colour
        // resources.
        mRoot.setBackgroundColor(mTranslucentBackground ? Color.argb(0xE6, 0x20, 0x20, 0x20)
                : Color.rgb(0x20, 0x20, 0x20));
        mBadgeView.setImageDrawable(mBadgeDrawable);
        mBadgeView.setVisibility(mBadgeDrawable != null ? View.VISIBLE : View.GONE);
        mImageView.setImageDrawable(mImageDrawable);
        mImageView.setVisibility(mImageDrawable != null ? View.VISIBLE : View.GONE);
        mMessageView.setText(mMessage);
        // Only null hides the message or the button here, so an empty string still shows them; the
        // library hides them for empty text as well.
        mMessageView.setVisibility(mMessage != null ? View.VISIBLE : View.GONE);
        mButton.setText(mButtonText);
        mButton.setOnClickListener(mButtonClickListener);
        mButton.setVisibility(mButtonText != null ? View.VISIBLE : View.GONE);
        if (mButton.getVisibility() == View.VISIBLE && !mRoot.hasFocus()) {
            mButton.requestFocus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        int gap = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);

        mBadgeView = new ImageView(getActivity());
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        badgeParams.setMargins(gap * 3, gap * 2, 0, 0);
        root.addView(mBadgeView, badgeParams);

        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        mImageView = new ImageView(getActivity());
        column.addView(mImageView);
        mMessageView = new TextView(getActivity());
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setPadding(gap, gap, gap, gap);
        column.addView(mMessageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mButton = new Button(getActivity());
        mButton.setFocusable(true);
        column.addView(mButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mRoot = root;
        updateViews();
        return root;
    }

    @Override
    public void onDestroyView() {
        mRoot = null;
        super.onDestroyView();
    }
}
