/*
 * Builds the screens' top bar in code: build adds image buttons chained in from each edge, the
 * logo, the label and optionally a search field bounded by the innermost buttons, then
 * setUseLogoBar picks what shows in the middle. The XML constructor turns a bit mask of button
 * types into the same build call the code constructor makes. Click listeners are attached later by
 * finding buttons through their type ids, and the field's text and done events go to the listeners
 * set on the bar.
 */
package com.belreren.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.EditionManager;
import com.belreren.UIFactory;
import com.obrirel.apps.cnet.R;

/**
 * Top bar of the screens: the buttons of {@link NavBarButtonType} (left-aligned ones from the
 * left, right-aligned ones from the right, each with its type's id and image), a centred label or
 * the edition logo, and, when asked for, a search field between the buttons.
 * From XML the buttons come from the attribute {@code navButtons} and the field from {@code navSearchField}.
 */
public class NavBar extends RelativeLayout {

	public interface OnInputTextChangeListener {
		void onInputTextChanged(String text);
	}

	public interface OnDoneListener {
		void onDoneInput(String text);
	}

	/** While on, every NavBar measured stores its height for {@link #exportedHeight()}. */
	private static boolean checkHeight;
	/**
	 * Shared by every bar; it keeps the last value stored and is not reset when checking is
	 * switched off.
	 */
	private static int measuredHeight = -1;

	public static void checkMeasuredHeight(boolean check) {
		checkHeight = check;
	}

	/** The height recorded during the last checked measure pass, or -1 when none was. */
	public static int exportedHeight() {
		return measuredHeight;
	}

	private ImageView logo;
	private TextView label;
	private EditText searchField;
	/**
	 * Innermost button added so far on each side; the next button on that side is placed next to
	 * it, and the search field is bounded by both.
	 */
	private View lastLeft;
	private View lastRight;

	private OnInputTextChangeListener inputListener;
	private OnDoneListener doneListener;

	public NavBar(Context context, NavBarButtonType... buttons) {
		super(context);
		build(buttons, false);
	}

	public NavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavBar);
		// Bit n of the mask selects the constant with ordinal n: a value of 5 sets bits 0 and 2
		// and picks the first and third constants, always in enum order. The int shift only tells
		// apart ordinals 0 to 31.
		int flags = a.getInt(R.styleable.NavBar_navButtons, 0);
		boolean withField = a.getBoolean(R.styleable.NavBar_navSearchField, false);
		a.recycle();
		NavBarButtonType[] all = NavBarButtonType.values();
		java.util.List<NavBarButtonType> chosen = new java.util.ArrayList<NavBarButtonType>();
		for (NavBarButtonType type : all) {
			if ((flags & (1 << type.ordinal())) != 0) chosen.add(type);
		}
		build(chosen.toArray(new NavBarButtonType[chosen.size()]), withField);
	}

	private void build(NavBarButtonType[] buttons, boolean withField) {
		// A background set in XML is kept; only a bar without one gets the default.
		if (getBackground() == null) setBackgroundResource(R.drawable.bg_navbar);
		// Buttons take this full height; the logo and the search field are two pads shorter,
		// leaving a pad above and below.
		int height = getResources().getDimensionPixelSize(R.dimen.btn_height);
		setMinimumHeight(height);

		for (NavBarButtonType type : buttons) {
			ImageButton button = new ImageButton(getContext());
			button.setId(type.getId());
			button.setImageResource(type.getImage());
			button.setBackgroundColor(UIFactory.transparent);
			button.setPadding(UIFactory.pad, 0, UIFactory.pad, 0);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
			lp.addRule(CENTER_VERTICAL);
			boolean left = type.getAlign() == ALIGN_PARENT_LEFT;
			View last = left ? lastLeft : lastRight;
			// The first button on a side aligns to that edge and later ones chain inward: with
			// left types A then B and right type C, A sits at the left edge, B right of A, and C
			// at the right edge.
			if (last == null) lp.addRule(type.getAlign());
			else lp.addRule(left ? RIGHT_OF : LEFT_OF, last.getId());
			lp.alignWithParent = true; // the row closes up past a hidden button
			addView(button, lp);
			if (left) lastLeft = button;
			else lastRight = button;
		}

		logo = new ImageView(getContext());
		logo.setImageDrawable(EditionManager.getInstance().getLogo());
		logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		logo.setAdjustViewBounds(true);
		LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height - 2 * UIFactory.pad);
		logoParams.addRule(CENTER_IN_PARENT);
		// Under the buttons, so a button that reaches the middle keeps its word in sight.
		addView(logo, 0, logoParams);

		label = new TextView(getContext());
		label.setId(R.id.navLabel);
		label.setTextColor(UIFactory.white);
		label.setTypeface(UIFactory.bold);
		label.setSingleLine(true);
		label.setGravity(Gravity.CENTER);
		LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelParams.addRule(CENTER_IN_PARENT);
		addView(label, labelParams);

		// The field is placed relative to lastLeft and lastRight, so it must come after the
		// buttons; setUseLogoBar reads searchField, so it must come after the field. Without a
		// field the bar starts on the label.
		if (withField) addSearchField(height);
		setUseLogoBar(false);
	}

	private void addSearchField(int height) {
		searchField = new EditText(getContext());
		searchField.setId(R.id.searchField);
		searchField.setSingleLine(true);
		searchField.setHint(R.string.search_field_hint);
		searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchField.setBackgroundColor(UIFactory.white);
		searchField.setTextColor(UIFactory.black);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height - 2 * UIFactory.pad);
		lp.addRule(CENTER_VERTICAL);
		// Spans the gap between the innermost buttons, falling back to a parent edge on a side
		// with no buttons.
		if (lastLeft != null) lp.addRule(RIGHT_OF, lastLeft.getId());
		else lp.addRule(ALIGN_PARENT_LEFT);
		if (lastRight != null) lp.addRule(LEFT_OF, lastRight.getId());
		else lp.addRule(ALIGN_PARENT_RIGHT);
		lp.setMargins(UIFactory.pad, 0, UIFactory.pad, 0);
		addView(searchField, lp);

		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Called after every edit with the whole current text.
				if (inputListener != null) inputListener.onInputTextChanged(s.toString());
			}
		});
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter counts only on key-down; its key-up falls through and returns
				// false.
				boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
					if (doneListener != null) doneListener.onDoneInput(v.getText().toString());
					// Consumed even when no done listener is set.
					return true;
				}
				return false;
			}
		});
	}

	/** Shows the edition logo in the middle instead of the label. */
	public void setUseLogoBar(boolean useLogo) {
		// A search field overrides the logo: with one, both logo and label are hidden; without
		// one, true shows the logo and false the label.
		boolean showLogo = useLogo && searchField == null;
		logo.setVisibility(showLogo ? VISIBLE : GONE);
		label.setVisibility(showLogo || searchField != null ? GONE : VISIBLE);
	}

	public void setLabel(CharSequence text) {
		label.setText(text);
	}

	public void setBackClick(OnClickListener listener) {
		View back = findViewById(R.id.backBtn);
		if (back != null) back.setOnClickListener(listener);
	}

	public void setMenuClick(OnClickListener listener) {
		View menu = findViewById(R.id.menuBtn);
		// A bar without a menu button gives the listener to the home button; with both, only the
		// menu button gets it.
		if (menu == null) menu = findViewById(R.id.homeBtn);
		if (menu != null) menu.setOnClickListener(listener);
	}

	/** The edition changed: show its logo. */
	public void editionChanged() {
		logo.setImageDrawable(EditionManager.getInstance().getLogo());
	}

	public void setVisibleButton(NavBarButtonType type, boolean visible) {
		View button = findViewById(type.getId());
		if (button != null) button.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setOnInputTextChangeListener(OnInputTextChangeListener listener) {
		inputListener = listener;
	}

	public void setOnDoneListener(OnDoneListener listener) {
		doneListener = listener;
	}

	/** With a search field, its focus changes go to the listener; else the bar's own do. */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		if (searchField != null) searchField.setOnFocusChangeListener(listener);
		else super.setOnFocusChangeListener(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each bar measured while checking is on overwrites the shared value, so the last one
		// measured wins.
		if (checkHeight) measuredHeight = getMeasuredHeight();
	}
}
