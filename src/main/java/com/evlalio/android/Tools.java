package com.evlalio.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A view factory bound to one context (texts, edits, buttons, images, frames, view ids, margins,
 * screen size) and static helpers that build layout parameters.
 */
public class Tools {

	/** The unit {@link #setTextSize(TextView, int)} applies, one of TypedValue's COMPLEX_UNIT_*. */
	private static int textUnit = TypedValue.COMPLEX_UNIT_SP;

	/**
	 * Every view made here is created with this context and takes its theme.
	 */
	private final Context ctx;

	public Tools(Context ctx) {
		this.ctx = ctx;
	}

	/** Sets the unit of the sizes given to {@link #setTextSize(TextView, int)}. */
	public static void initTextUnit(int unit) {
		textUnit = unit;
	}

	public static FrameLayout.LayoutParams frameParam(int width, int height, int gravity) {
		return new FrameLayout.LayoutParams(width, height, gravity);
	}

	public static LinearLayout.LayoutParams linearParam(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	public static LinearLayout.LayoutParams linearParam(int width, int height, float weight) {
		return new LinearLayout.LayoutParams(width, height, weight);
	}

	/**
	 * RelativeLayout parameters of the given size with rules given as (Integer verb, View anchor)
	 * pairs; a null anchor makes the verb a plain true rule such as ALIGN_PARENT_LEFT.
	 */
	public static RelativeLayout.LayoutParams relativeParam(int width, int height, Object... rules) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		// Rules must come in pairs, e.g. (RelativeLayout.BELOW, title,
		// RelativeLayout.ALIGN_PARENT_LEFT, null). An odd count throws
		// ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
		for (int i = 0; i < rules.length; i += 2) {
			int verb = (Integer) rules[i];
			View anchor = (View) rules[i + 1];
			if (anchor == null) {
				lp.addRule(verb);
			}
			else {
				// The anchor needs an id; stamp(View) gives it one.
				lp.addRule(verb, anchor.getId());
			}
		}
		return lp;
	}

	/** {@link #relativeParam(int, int, Object...)} wrapping its content: the rules size the view. */
	public static RelativeLayout.LayoutParams relativeRules(Object... rules) {
		return relativeParam(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, rules);
	}

	/** Sets the text size in the unit given to {@link #initTextUnit(int)}. */
	public void setTextSize(TextView view, int size) {
		// textUnit is static, so initTextUnit changes it for every Tools instance. It starts as
		// sp.
		view.setTextSize(textUnit, size);
	}

	public TextView newText() {
		return new TextView(ctx);
	}

	public TextView newText(int stringRes) {
		TextView text = new TextView(ctx);
		// The int overload reads a string resource, not a number.
		text.setText(stringRes);
		return text;
	}

	/** A text view kept to one line, ending in an ellipsis when too long. */
	public TextView newTextLine() {
		TextView text = new TextView(ctx);
		text.setSingleLine(true);
		// The end ellipsis relies on the line limit set just above.
		text.setEllipsize(TextUtils.TruncateAt.END);
		return text;
	}

	/** A single-line text field. */
	public EditText newEdit() {
		EditText edit = new EditText(ctx);
		edit.setSingleLine(true);
		return edit;
	}

	public CheckBox newCheck(String label) {
		CheckBox check = new CheckBox(ctx);
		check.setText(label);
		return check;
	}

	public Button newButton(String text, View.OnClickListener action) {
		Button button = new Button(ctx);
		button.setText(text);
		button.setOnClickListener(action);
		return button;
	}

	public Button newButton(int stringRes, View.OnClickListener action) {
		return newButton(ctx.getString(stringRes), action);
	}

	public ImageButton newImageButton(int drawableRes, View.OnClickListener action) {
		ImageButton button = new ImageButton(ctx);
		button.setImageResource(drawableRes);
		button.setOnClickListener(action);
		return button;
	}

	public ImageView newImage() {
		return new ImageView(ctx);
	}

	public ImageView newImage(int drawableRes) {
		ImageView image = new ImageView(ctx);
		image.setImageResource(drawableRes);
		return image;
	}

	public ImageView newImage(Drawable drawable) {
		ImageView image = new ImageView(ctx);
		image.setImageDrawable(drawable);
		return image;
	}

	/** A frame holding the given children in order. */
	public FrameLayout newFrame(View... children) {
		FrameLayout frame = new FrameLayout(ctx);
		for (View child : children) {
			// Later children are drawn over earlier ones.
			frame.addView(child);
		}
		return frame;
	}

	/** Gives the view a new unique id when it has none, so it can anchor relative rules. */
	public <V extends View> V stamp(V view) {
		if (view.getId() == View.NO_ID) {
			// generateViewId gives ids that do not clash with the resource ids.
			view.setId(View.generateViewId());
		}
		return view;
	}

	/** Gives the view the given id. */
	public <V extends View> V stamp(V view, int id) {
		view.setId(id);
		return view;
	}

	/** Sets the margins in pixels and returns the same parameters. */
	public <P extends ViewGroup.MarginLayoutParams> P setMargin(P lp, int left, int top, int right, int bottom) {
		lp.setMargins(left, top, right, bottom);
		return lp;
	}

	/** Converts density-independent pixels to pixels, rounded. */
	public int px(float dp) {
		// Same rounding as Kit.px, but through this instance's context.
		return (int) (dp * metrics().density + 0.5f);
	}

	/** The screen width in pixels. */
	public int width() {
		// Follows the current orientation, so width and height swap on rotation.
		return metrics().widthPixels;
	}

	/** The screen height in pixels. */
	public int height() {
		return metrics().heightPixels;
	}

	private DisplayMetrics metrics() {
		return ctx.getResources().getDisplayMetrics();
	}
}
