/*
 * Builds the app's shared look and a few menu and sharing helpers. When the class first loads, its
 * static fields read fonts, dimensions, colors and integers through the app context, so every
 * helper can use them afterwards. The view builders create and style layouts, labels, separators,
 * text views and a horizontal gallery. The menu helpers edit the Sections model in place, adding
 * an About and notifications footer and a login or account entry. The date formats can be rebuilt
 * when the locale changes, and parseDate and other callers always read whichever format is
 * current.
 */
package com.belreren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belreren.model.CnetModel;
import com.belreren.model.User;
import com.belreren.model.remote.Categories;
import com.belreren.model.remote.Category;
import com.belreren.model.remote.NavigationItem;
import com.belreren.model.remote.NavigationItem.Type;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.Section;
import com.belreren.model.remote.Sections;
import com.belreren.model.remote.Subcategories;
import com.belreren.model.remote.Subcategory;
import com.belreren.parsers.Parsers;
import com.belreren.widgets.CnetAccordionItem;
import com.evlalio.android.Kit;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.android.view.HorzListView;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The main UI Factory for all custom UI elements and dimensions.
 */
public final class UIFactory {

	/**
	 * Each call to createFont runs during class initialization, so the first access to any member
	 * of UIFactory loads all of these font assets.
	 */
	public static final Typeface font = createFont("Roboto-Regular.ttf");
	public static final Typeface light = createFont("Roboto-Light.ttf");
	public static final Typeface medium = createFont("Roboto-Medium.ttf");
	public static final Typeface bold = createFont("Roboto-Bold.ttf");

	public static final Typeface jubFont = createFont("JubilatRegular-Roman.otf");
	public static final Typeface jubLight = createFont("JubilatLight-Roman.otf");
	public static final Typeface jubMedium = createFont("JubilatMedium-Roman.otf");
	public static final Typeface jubBold = createFont("JubilatBold-Roman.otf");
	public static final Typeface jubItalic = createFont("JubilatRegular-Italic.otf");
	public static final Typeface jubBoldItalic = createFont("JubilatBold-Italic.otf");

	public static final int one = Resource.getDimenSize(R.dimen.one);
	public static final int two = Resource.getDimenSize(R.dimen.two);
	public static final int less = Resource.getDimenSize(R.dimen.less);
	public static final int gap = Resource.getDimenSize(R.dimen.gap);
	public static final int pad = Resource.getDimenSize(R.dimen.pad);
	public static final int more = Resource.getDimenSize(R.dimen.more);
	public static final int margin = Resource.getDimenSize(R.dimen.margin);
	public static final int xpad = Resource.getDimenSize(R.dimen.xpad);
	public static final int xtra = Resource.getDimenSize(R.dimen.xtra);
	public static final int large = Resource.getDimenSize(R.dimen.large);
	public static final int huge = Resource.getDimenSize(R.dimen.huge);
	public static final int gaint = Resource.getDimenSize(R.dimen.gaint);

	public static final int textGiant = Resource.getDimenSize(R.dimen.text_giant);
	public static final int textHuge = Resource.getDimenSize(R.dimen.text_huge);
	public static final int textLarge = Resource.getDimenSize(R.dimen.text_large);
	public static final int textBigger = Resource.getDimenSize(R.dimen.text_bigger);
	public static final int textBig = Resource.getDimenSize(R.dimen.text_big);
	public static final int textNormal = Resource.getDimenSize(R.dimen.text_normal);
	public static final int textMedium = Resource.getDimenSize(R.dimen.text_medium);
	public static final int textSmall = Resource.getDimenSize(R.dimen.text_small);
	public static final int textSmaller = Resource.getDimenSize(R.dimen.text_smaller);
	public static final int textTiny = Resource.getDimenSize(R.dimen.text_tiny);
	public static final int textMicro = Resource.getDimenSize(R.dimen.text_micro);

	public static final int btnHeight = Resource.getDimenSize(R.dimen.btn_height);
	public static final int btnLeftPad = Resource.getDimenSize(R.dimen.btn_left_pad);
	public static final int btnBottomPad = Resource.getDimenSize(R.dimen.btn_bottom_pad);
	public static final int bannerHeight = Resource.getDimenSize(R.dimen.banner_height);

	public static final int backVertical = Resource.getDimenSize(R.dimen.back_vertical);
	public static final int iconHorizontal = Resource.getDimenSize(R.dimen.icon_horizontal);
	public static final int menuHeight = Resource.getDimenSize(R.dimen.menu_height);
	public static final int headerMargin = Resource.getDimenSize(R.dimen.header_margin);
	public static final int sideMargin = Resource.getDimenSize(R.dimen.side_margin);
	public static final int topMargin = Resource.getDimenSize(R.dimen.top_margin);
	public static final int loginSide = Resource.getDimenSize(R.dimen.login_side);
	public static final int loginTop = Resource.getDimenSize(R.dimen.login_top);

	public static final int black = Resource.getColor(R.color.black);
	public static final int bgBanner = Resource.getColor(R.color.banner_bg);
	public static final int blue = Resource.getColor(R.color.blue_gray);
	public static final int red = Resource.getColor(R.color.maroon);
	public static final int gray = Resource.getColor(R.color.gray);
	public static final int transparent = Resource.getColor(R.color.transparent);
	public static final int translucent = Resource.getColor(R.color.translucent);
	public static final int translucentLess = Resource.getColor(R.color.translucent_less);
	public static final int translucentMid = Resource.getColor(R.color.translucent_mid);
	public static final int translucentXtra = Resource.getColor(R.color.translucent_xtra);
	public static final int transWhite = Resource.getColor(R.color.trans_white);
	public static final int transWhiteLess = Resource.getColor(R.color.trans_white_less);
	public static final int transGray = Resource.getColor(R.color.trans_gray);
	public static final int opaqueWhite = Resource.getColor(R.color.opaque_white);
	public static final int opaqueSearch = Resource.getColor(R.color.opaque_white);
	public static final int white = Resource.getColor(R.color.white);
	public static final int orange = Resource.getColor(R.color.orange);
	public static final int navbar = Resource.getColor(R.color.navbar);
	public static final int link = Resource.getColor(R.color.link);
	public static final int grayMsrp = Resource.getColor(R.color.gray_msrp);
	public static final int textGray = Resource.getColor(R.color.text_gray);

	public static final int numStars = Resource.getInteger(R.integer.num_stars);
	public static final int maxRating = Resource.getInteger(R.integer.max_rating);
	public static final int maxSubRating = Resource.getInteger(R.integer.max_sub_rating);
	public static final int userRating = Resource.getInteger(R.integer.max_user_rating);
	public static final int border = Resource.getDimenSize(R.dimen.border);

	public static final int commentsSide = Resource.getDimenSize(R.dimen.comment_side);
	public static final int adRow = Resource.getInteger(R.integer.ad_row);
	public static final int adHeight = Resource.getDimenSize(R.dimen.ad_height);
	public static final int storyTop = Resource.getDimenSize(R.dimen.story_top);
	public static final int thumbHeight = Resource.getDimenSize(R.dimen.thumb_height);
	public static final int GRID_COLS = Resource.getInteger(R.integer.grid_col);

	/**
	 * These four are not final because localeChanged swaps in new instances; callers should read
	 * the field each time rather than keep a copy.
	 */
	public static DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.LONG);
	public static DateFormat DATE_MEDIUM = DateFormat.getDateInstance(DateFormat.MEDIUM);
	public static DateFormat DATE_SHORT = DateFormat.getDateInstance(DateFormat.SHORT);
	public static DateFormat TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT);

	/**
	 * Built once with the default locale at class load; localeChanged does not rebuild it.
	 */
	public static final SimpleDateFormat STRING_DATE = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	/**
	 * Parse the string date into a presentation display date.
	 */
	public static String parseDate(String str) {
		// Null or empty input returns the empty string without calling the parser.
		String ret = "";
		if (!Utils.isEmpty(str)) {
			try {
				// Any exception from parsing or formatting is swallowed, so bad input also returns
				// the empty string. The output uses DATE_FORMAT as it stands at call time, so it
				// follows the latest localeChanged.
				Date date = Parsers.parseDate(str);
				ret = UIFactory.DATE_FORMAT.format(date);
			} catch (Exception e) {}
		}
		return ret;
	}

	public static Typeface createFont(String name) {
		Typeface font;
		try {
			// Fonts are read from the assets folder "fonts", joined with the platform file
			// separator.
			font = Typeface.createFromAsset(Kit.getAppContext().getAssets(), "fonts" + File.separator + name);
		} catch (Exception e) {
			Log.e("CNET", "Unable to load font: " + name, e);
			// On failure it falls back to the regular Jubilat face; this second load is not
			// guarded, so an exception here propagates to the caller.
			font = Typeface.createFromAsset(Kit.getAppContext().getAssets(), "fonts" + File.separator + "JubilatRegular-Roman.otf");
		}
		return font;
	}

	/**
	 * Creates label view for the EditText with the provided icon and returned wrapped in a layout.
	 */
	public static LinearLayout createLabel(Context ctx, int iconId, EditText edit) {
		LinearLayout lay = new LinearLayout(ctx);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		// The horizontal padding `more` also matches the gap placed after the icon.
		lay.setPadding(UIFactory.more, UIFactory.pad, UIFactory.more, UIFactory.pad);
		lay.setGravity(Gravity.CENTER_VERTICAL);

		ImageView iconView = new ImageView(ctx);
		iconView.setImageResource(iconId);
		iconView.setScaleType(ScaleType.FIT_CENTER);
		iconView.setPadding(0, 0, UIFactory.more, 0);
		// Removing the EditText background and forcing a single line lets the wrapping layout act
		// as the visible field, with the icon beside it.
		edit.setBackgroundDrawable(null);
		edit.setSingleLine();

		lay.addView(iconView);
		// Added after the icon with MATCH_PARENT width, so the text field takes the width left in
		// the row.
		lay.addView(edit, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return lay;
	}

	/**
	 * Adds the views to a linear layout, separated by border dividers.
	 */
	public static LinearLayout createLayoutBorder(Context ctx, int orientation, View... views) {
		LinearLayout lay = new LinearLayout(ctx);
		lay.setOrientation(orientation);
		lay.setBackgroundResource(R.drawable.bg_linear);
		// views must hold at least one element, because the final addView always reads
		// views[views.length-1]. With exactly one view, no divider or padding is added.
		if (views.length > 1) {
			// Each view except the last is followed by a divider. For example, three views in a
			// vertical layout give v0, divider, v1, divider, v2.
			for (int v = 0; v < views.length-1; v++) {
				lay.addView(views[v]);
				LinearLayout ll = new LinearLayout(ctx);
				ll.setBackgroundColor(Resource.getColor(R.color.gray));
				// A vertical layout gets full-width dividers `border` tall and side padding; a
				// horizontal layout gets full-height dividers `border` wide and top and bottom
				// padding. The padding is set again on each pass, but always to the same values.
				if (orientation == LinearLayout.VERTICAL) {
					lay.addView(ll, LayoutParams.MATCH_PARENT, UIFactory.border);
					lay.setPadding(UIFactory.border, 0, UIFactory.border, 0);	
				} else {
					lay.addView(ll, UIFactory.border, LayoutParams.MATCH_PARENT);
					lay.setPadding(0, UIFactory.border, 0, UIFactory.border);
				}
			}
		}
		lay.addView(views[views.length-1]);
		return lay;
	}

	public static ImageView createNavigationDivider(Context ctx) {
		ImageView iv = new ImageView(ctx);
		iv.setBackgroundResource(R.drawable.categories_divider);
		return iv;
	}

	public static ImageView createSeparator(Context ctx) {
		// The overloads chain down to the five-argument form; the defaults are zero padding and
		// the transWhite color.
		return createSeparator(ctx, 0, 0, 0, 0);		
	}

	public static ImageView createSeparator(Context ctx, int color) {
		return createSeparator(ctx, 0, 0, 0, 0, color);		
	}

	public static ImageView createSeparator(Context ctx, int left, int top, int right, int bottom) {
		return createSeparator(ctx, left, top, right, bottom, UIFactory.transWhite);		
	}

	public static ImageView createSeparator(Context ctx, int left, int top, int right, int bottom, int color) {
		Tools T = new Tools(ctx);
		// The separator is an image filled with a plain ColorDrawable of the given color, padded
		// by the given insets.
		ImageView sep = T.newImage(new ColorDrawable(color));
		sep.setPadding(left, top, right, bottom);
		return sep;
	}

	/**
	 * Appends a section with the default menu items (about, notifications) to the sections.
	 */
	public static void wrapDefaultMenu(Sections sections) {
		// A null sections is ignored; otherwise sections.getSections() must return a list, because
		// the footer is appended to it.
		if (sections != null) {
			Section footer = new Section();
			Categories cats = new Categories();
			footer.setCategories(cats);
			List<Category> list = new ArrayList<Category>();
			cats.setCategories(list);

			// Footer order is fixed: About first, then the notifications toggle.
			list.add(createAbout());

			// The icon and the "on"/"off" suffix reflect the setting at the time of the call;
			// later changes go through updateNotificationsItem.
			boolean notificationsEnabled = Toolkit.getInstance().isNotificationsEnabled();
			Category item = new Category();
			item.setId("local:notifications");
			item.setIconId(notificationsEnabled ? R.drawable.button_on : R.drawable.button_off);
			item.setName(Resource.getString("notifications") + " " + (notificationsEnabled ? Resource.getString(R.string.on) : Resource.getString(R.string.off)));
			item.setType(Type.NOTIFICATION);
			list.add(item);

			sections.getSections().add(footer);
		}
	}

	/**
	 * Updates the notifications item in the menu.
	 */
	public static void updateNotificationsItem(CnetAccordionItem item) {
		// Reads the current toggle state and rewrites the item's data id, icon, label and type to
		// match, then hands the data back through setData.
		boolean notificationsEnabled = Toolkit.getInstance().isNotificationsEnabled();

		NavigationItem data = (item != null) ? item.getData() : new NavigationItem();
		data.setId("notifications");
		data.setIconId(notificationsEnabled ? R.drawable.button_on : R.drawable.button_off);
		data.setName(Resource.getString("notifications") + " " + (notificationsEnabled ? Resource.getString(R.string.on) : Resource.getString(R.string.off)));
		data.setType(Type.NOTIFICATION);

		if (item != null) {
			item.setData(data);
		}
	}

	/**
	 * Updates the menu with the login/logout item
	 */
	public static void updateLoginMenuItem(Sections sections) {
		// Works only on the first section, and only when both the sections list and that section's
		// category list exist and are non-empty; otherwise nothing changes.
		if ((sections != null) && (sections.getSections() != null) && !Utils.isEmpty(sections.getSections())) {
			Section section = sections.getSections().get(0);

			if ((section.getCategories() != null) && (section.getCategories().getCategories() != null) && !Utils.isEmpty(section.getCategories().getCategories())) {
				Category first = section.getCategories().getCategories().get(0);
				// Removing an existing "REGISTER" entry first lets repeated calls replace the
				// entry instead of stacking copies. For example, [REGISTER, News] becomes [News],
				// and then the new entry makes it [REGISTER, News] again.
				if ((first != null) && "REGISTER".equals(first.getId())) {
					section.getCategories().getCategories().remove(0);
				}

				User user = CnetModel.getInstance().getUser();
				Category item = new Category();
				item.setId("REGISTER");
				item.setIconId(R.drawable.login);

				// With no user, the entry is a LOGIN action labelled sign up / log in. With a
				// user, it shows the user name, has type NONE, and carries a single LOGOUT
				// subcategory.
				if (user == null) {
					item.setName(Resource.getString(R.string.sign_up_log_in));
					item.setType(Type.LOGIN);
				} else {
					Subcategory subitem = new Subcategory();
					subitem.setName(Resource.getString(R.string.log_out));
					subitem.setType(Type.LOGOUT);
					List<Subcategory> sublist = new ArrayList<Subcategory>();
					sublist.add(subitem);
					Subcategories subcategories = new Subcategories();
					subcategories.setSubcategories(sublist);
					item.setSubcategories(subcategories);

					item.setName(user.getUserName());
					item.setType(Type.NONE);
				}

				// Always reinserted at index 0, so the login or account entry stays at the top of
				// the first section.
				section.getCategories().getCategories().add(0, item);
			}
		}
	}

	public static TextView createText(String value, int color, Typeface font, int size, Tools T) {
		TextView text = T.newText();
		text.setText(value);
		text.setTextColor(color);
		text.setTypeface(font);
		// The size is applied through Tools.setTextSize, which takes the pixel dimension values
		// from the fields above.
		T.setTextSize(text, size);
		return text;
	}

	public static TextView createText(Tools T) {
		TextView text = T.newText();
		text.setTextColor(UIFactory.black);
		text.setTypeface(UIFactory.font);
		T.setTextSize(text, textBigger);
		return text;
	}

	/**
	 * Titles use the Jubilat medium face, in white at textLarge; subtitles use the regular Roboto
	 * face, in black at textNormal.
	 */
	public static TextView createTitle(Tools T) {
		TextView text = T.newText();
		text.setTypeface(UIFactory.jubMedium);
		text.setTextColor(UIFactory.white);
		T.setTextSize(text, UIFactory.textLarge);
		return text;
	}

	public static TextView createSubTitle(Tools T) {
		TextView text = T.newText();
		text.setTypeface(UIFactory.font);
		text.setTextColor(UIFactory.black);
		T.setTextSize(text, UIFactory.textNormal);
		return text;
	}

	private static Category createAbout() {
		Category cat = new Category();
		cat.setName(Resource.getString(R.string.about));
		cat.setType(Type.ABOUT);
		cat.setIconId(R.drawable.btn_about);
		return cat;
	}

	/**
	 * Creates an HorzListView used for Image galleries.
	 */
	public static HorzListView createGallery(Context ctx, ListAdapter adapter) {
		HorzListView view = new HorzListView(ctx, null);
		// A null adapter is allowed and simply not set, so the adapter can be attached later.
		if (adapter != null) view.setAdapter(adapter);
		view.setSpacing(UIFactory.xtra);
		view.setBackgroundColor(UIFactory.translucentMid);
		// A zero fading edge length turns off the edge fade on the horizontal list.
		view.setFadingEdgeLength(0);
		return view;
	}

	/**
	 * Strips underlines from all links.
	 */
	public static void stripUnderlines(TextView textView) {
		// The default link color is white.
		stripUnderlines(textView, UIFactory.white);
	}

	/**
	 * Strips underlines from all links and sets their color.
	 */
	public static void stripUnderlines(TextView textView, int color) {
		// The cast needs the TextView to hold spannable text, such as text that already carries
		// URLSpans; plain String text would fail here.
		Spannable s = (Spannable)textView.getText();
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		// Each URLSpan is replaced over the same start and end range by a span with the same URL,
		// so the links still work but draw differently.
		for (URLSpan span: spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL(), color);
			s.setSpan(span, start, end, 0);
		}
		// Setting the text again makes the view redraw with the replacement spans.
		textView.setText(s);
	}

	/**
	 * Class responsible to strip underline from the link and change color.
	 */
	private static class URLSpanNoUnderline extends URLSpan {

		/**
		 * Color applied to the link text when it is drawn.
		 */
		private int color;

		public URLSpanNoUnderline(String url, int color) {
			super(url);
			this.color = color;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The superclass sets the default link color and underline first, so both must be
			// overridden after this call.
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(color);
		}
	}

	/**
	 * Recreates the date and time formats for the given locale.
	 */
	public static void localeChanged(Locale locale) {
		// Only the four DateFormat fields are rebuilt; STRING_DATE keeps its original locale, and
		// strings that were already formatted are not updated.
		DATE_FORMAT = DateFormat.getDateInstance(DateFormat.LONG, locale);
		DATE_MEDIUM = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		DATE_SHORT = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
	}

	/**
	 * Open a dialog to share the provided news item. 
	 */
	public static void share(final Activity ctx, final NewsItem item) {
		// The shared text is the permalink, a space, then the headline, and the headline is also
		// the subject. item must be non-null.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, item.getHeadline());
		sendIntent.putExtra(Intent.EXTRA_TEXT, item.getPermalink()+" "+item.getHeadline());
		try {
			// Wrapped in a chooser so the user picks the target app; if no activity can be
			// started, a short toast shows instead of an error.
			ctx.startActivity(Intent.createChooser(sendIntent, Resource.getString(R.string.share)));
	    } catch (Exception e) {
	    	Toast.makeText(ctx, Resource.getString(R.string.err_unable_share), Toast.LENGTH_SHORT).show();
	    }
	}

	/**
	 * Convenient method to uppercase all provided texts.
	 */
	public static void toUpperCase(TextView... texts) {
		for (TextView t: texts) {
			// toString drops any spans, so links are lost if this runs after stripUnderlines.
			// Upper-casing uses the default locale.
			t.setText(t.getText().toString().toUpperCase());
		}
	}
}
