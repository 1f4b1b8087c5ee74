/*
 * Builds a story tile entirely in code. The tile has a full-size cropped thumbnail, centered video
 * or gallery overlays, and a bottom footer holding the meta line, headline and an optional review
 * price with a rating bar. The public setData binds a NewsItem, picks the image URL from the
 * tablet and half-river rules, hides the overlays, then hands HeaderFeedItem or RiverItem details
 * to a private overload. A click forwards the bound item and its order index to the StoryItemer
 * given in setData, and recycle cancels the pending image request.
 */
package com.belreren.renderers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.libtpapp.ui.LibTPAppUITextView;
import com.belreren.model.AssetType;
import com.belreren.model.remote.AssetItem;
import com.belreren.model.remote.HeaderFeedItem;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.RiverItem;
import com.belreren.model.util.SecureConversion;
import com.belreren.parsers.Parsers;
import com.belreren.views.StoryItemsView;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

import java.util.Date;

public class StoryItemRenderer extends FrameLayout implements View.OnClickListener {

	private StoryItemRenderer		thisView	= this;

	private ImageView				thumbImage;
	private ImageView				playVideoIcon;
	private TextView				title;
	private TextView				metaLabel;
	private LinearLayout			reviewContainer;
	private TextView				reviewPrice;
	private RatingBar				ratingBar;
	private ImageView				photoIcon;
	private TextView				photoTxt;
	private NewsItem				data;
	private int						index;
	private StoryItemsView.StoryItemer	storyItemer;
	private final Context			ctx;
	private final Tools				T;
	private FrameLayout				thumbFrameLayout;
	private FrameLayout				photoFrameLayout;
	/**
	 * The drawable passed to the cache with every thumbnail request; the constructor sets it once.
	 */
	private final Drawable			placeholder;

	public StoryItemRenderer(Context ctx, Tools t, Drawable empty) {
		super(ctx);
		this.ctx = ctx;
		T = t;
		placeholder = empty;
		// Children are created once here. Later setData calls change only these views, apart from
		// the separator added in half-river mode.
		createContent();
	}

	/**
	 * Add order sets the drawing order in this FrameLayout. The thumbnail goes in first, at the
	 * bottom, then the centered video icon and gallery overlay, and the footer last along the
	 * bottom-left, above them all.
	 */
	private void createContent() {
		thumbImage = T.newImage();
		thumbImage.setBackgroundColor(UIFactory.black);
		thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		thumbFrameLayout = T.newFrame(thumbImage);

		LayoutParams thumbFrameLayoutParams = Tools.frameParam(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER_HORIZONTAL);
		thisView.addView(thumbFrameLayout, thumbFrameLayoutParams);

		// VIDEO ICON, PHOTO GALLERY ICON, AND PHOTO COUNT
		LayoutParams widgetFrameLayoutParams = Tools.frameParam(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		// VIDEO
		playVideoIcon = createIcon(R.drawable.main_play_icon_large);
		playVideoIcon.setVisibility(View.GONE);
		// One widgetFrameLayoutParams object is given to the video icon, the gallery frame and the
		// gallery icon, so all three wrap their content and are centered.
		thisView.addView(playVideoIcon, widgetFrameLayoutParams);

		// GALLERY
		photoIcon = createIcon(R.drawable.photogallery_icon_large);

		photoTxt = LibTPAppUITextView.createTextObjectStyle100(T, UIFactory.orange, UIFactory.bold, UIFactory.textBigger, 1, false);
		photoFrameLayout = T.newFrame();
		photoFrameLayout.setVisibility(View.GONE);
		photoFrameLayout.addView(photoIcon, widgetFrameLayoutParams);

		LayoutParams photoLayoutParams = Tools.frameParam(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		photoFrameLayout.addView(photoTxt, T.setMargin(photoLayoutParams, 0, 17, 0, 0));

		thisView.addView(photoFrameLayout, widgetFrameLayoutParams);

		// TEXT FROM NEWS ITEM
		metaLabel = LibTPAppUITextView.createTextObjectStyle100(T, UIFactory.textGray, UIFactory.bold, UIFactory.textSmall, 1, true);
		title = LibTPAppUITextView.createTextObjectStyle100(T, UIFactory.white, UIFactory.jubFont, UIFactory.textBig, 3, false);
		title.setEllipsize(TextUtils.TruncateAt.END);

		// REVIEW PRICE AND RATING
		reviewPrice = LibTPAppUITextView.createTextObjectStyle100(T, UIFactory.orange, UIFactory.bold, UIFactory.textNormal, 1, false);
		reviewPrice.setPadding(0, 0, UIFactory.one, 0);
		ratingBar = new RatingBar(getContext(), null, android.R.attr.ratingBarStyle);
		ratingBar.setPadding(0, UIFactory.one, 0, 0);
		// Price and rating sit side by side in reviewContainer. It starts hidden, and only the
		// RiverItem review case shows it, when the rating parses.
		reviewContainer = T.stamp(new LinearLayout(getContext()));
		reviewContainer.setPadding(0, UIFactory.less, 0, 0);
		reviewContainer.setVisibility(View.GONE);
		reviewPrice.setGravity(Gravity.CENTER);
		reviewContainer.addView(reviewPrice);
		reviewContainer.addView(ratingBar);

		LinearLayout bottomFooterLayout = new LinearLayout(getContext());
		bottomFooterLayout.setGravity(Gravity.BOTTOM);

		bottomFooterLayout.setBackgroundResource(R.drawable.bg_black_gradient);
		bottomFooterLayout.setPadding(UIFactory.more, T.px(100f), UIFactory.more, UIFactory.more);
		bottomFooterLayout.setOrientation(LinearLayout.VERTICAL);
		bottomFooterLayout.addView(metaLabel);
		bottomFooterLayout.addView(title);
		bottomFooterLayout.addView(reviewContainer);

		LayoutParams thisLayoutParams = Tools.frameParam(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
		thisView.addView(bottomFooterLayout, thisLayoutParams);
	}

	public ImageView createIcon(int iconId) {
		ImageView icon = T.newImage(iconId);
		icon.setScaleType(ImageView.ScaleType.CENTER);
		return icon;
	}

	/**
	 * Header items replace the type-and-date meta line with the featured string in orange; nothing
	 * else changes.
	 */
	private void setData(HeaderFeedItem data) {
		metaLabel.setText(R.string.featured);
		metaLabel.setTextColor(UIFactory.orange);
	}

	/**
	 * Runs after the public setData has hidden every overlay, so each case only shows its own.
	 * Types not listed keep all overlays hidden, and every river item gets a blue meta line.
	 */
	private void setData(RiverItem data) {
		int typeId = data.getAssetTypeId();
		playVideoIcon.setVisibility(typeId == AssetType.VIDEO.ID ? View.VISIBLE : View.GONE);
		metaLabel.setTextColor(UIFactory.blue);
		switch (AssetType.valueOf(typeId)) {
			case GALLERY:
				photoFrameLayout.setVisibility(VISIBLE);
				photoTxt.setText(Integer.toString(data.getPhotoCount()));
				break;
			case VIDEO:
				playVideoIcon.setVisibility(View.VISIBLE);
				break;
			case REVIEWS:
				String low = data.getLowPrice();
				String high = data.getHighPrice();
				StringBuilder s = new StringBuilder();
				if (!TextUtils.isEmpty(low)) {
					s.append(low);
				}
				// Low and high that are both set and differ give "low - high", and equal values
				// give one value. The text is then put into review_price_x and parsed as HTML.
				if (!TextUtils.isEmpty(high) && !TextUtils.equals(low, high)) {
					if (s.length() > 0) {
						s.append(" - ");
					}
					s.append(high);
				}
				if (s.length() > 0) {
					reviewPrice.setText(Html.fromHtml(Resource.getString(R.string.review_price_x, s.toString())));
				}
				else {
					reviewPrice.setText(null);
				}

				String ratingString = data.getEditorsRating();
				Float f = SecureConversion.convertToFloat(ratingString, null);
				if (f != null) {
					ratingBar.setNumStars(UIFactory.numStars);
					ratingBar.setMax(UIFactory.maxRating);
					// Ratings are halved for the bar, so "7" becomes 3.5. An unparseable rating
					// leaves the bar as it was and hides the container below.
					ratingBar.setRating(f / 2f);
				}

				boolean ratingsAvailable = SecureConversion.isConvertibleToFloat(ratingString);
				reviewContainer.setVisibility(ratingsAvailable ? VISIBLE : GONE);

				break;
		}
	}

	/**
	 * A null item is ignored, and the tile keeps showing what it showed before. borderColor is
	 * used only in half-river mode.
	 */
	public void setData(NewsItem data, boolean isHalfRiver, int orderIndex, int borderColor, StoryItemsView.StoryItemer storyItemer) {

		if (data != null) {

			this.data = data;
			this.index = orderIndex;
			this.storyItemer = storyItemer;

			thisView.setOnClickListener(this);

			// Hero mode means a tablet and not half river. Both the hero and half-river branches
			// cast data to AssetItem, so callers must pass AssetItem instances in those modes.
			boolean heroDisplay = Toolkit.isTablet() && !isHalfRiver;

			String url = null;

			if (heroDisplay) {
				AssetItem item = (AssetItem) data;
				url = item.getPadHeroRiverImageUrl();
			}
			else if (isHalfRiver) {
				AssetItem item = (AssetItem) data;
				url = item.getPadPortraitHalfRiverImageUrl();
				// The separator strip goes on the thumbnail's right edge when borderColor equals
				// UIFactory.translucentLess, and on its left otherwise.
				FrameLayout.LayoutParams flparams = Tools.frameParam(UIFactory.border, LayoutParams.FILL_PARENT,
						(borderColor == UIFactory.translucentLess ? Gravity.RIGHT : Gravity.LEFT));
				thumbFrameLayout.addView(UIFactory.createSeparator(ctx, borderColor), flparams);
				// reviewContainer's parent is the footer built in createContent. In half-river
				// mode it gets equal padding on all sides and fills the whole tile.
				LinearLayout b = (LinearLayout) reviewContainer.getParent();
				b.setPadding(UIFactory.more, UIFactory.more, UIFactory.more, UIFactory.more);
				b.setLayoutParams(Tools.frameParam(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.BOTTOM | Gravity.LEFT));
			}

			String checked = data.getCheckedThumbnailUrl(Toolkit.getInstance().getDensity());
			// Falls back to the density-checked thumbnail when the layout-specific URL is empty,
			// then to an empty string, so the cache is never handed a null URL.
			if (Utils.isEmpty(url)) {
				url = (Utils.isEmpty(checked) ? "" : checked);
			}

			thumbImage.setImageBitmap(null);
			title.setText(data.getHeadline());

			T.setTextSize(title, heroDisplay ? UIFactory.textLarge : UIFactory.textBig);
			Date date = Parsers.parseDate(data.getTimestamp());
			String daf = ""; // Date As Format
			if (date == null) {
			}
			else {
				// Gives a relative time such as "3 hours ago". When the timestamp does not parse,
				// daf stays empty and the meta line shows only the type name.
				daf = DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
			}

			AssetType type = AssetType.valueOf(data.getAssetTypeId());
			if (type != null) {
				metaLabel.setText(Utils.isEmpty(daf) ? type.getName() : Html.fromHtml(Resource.getString(R.string.meta_label_x, type.getName(), daf)));
			}

			Toolkit.getCache().get(url, thumbImage, placeholder);

			// The overlays are reset before the subtype setData runs, so a rebound tile drops the
			// previous item's badges and review row.
			reviewContainer.setVisibility(View.GONE);
			photoFrameLayout.setVisibility(GONE);
			playVideoIcon.setVisibility(View.GONE);

			// HeaderFeedItem is tested first, so an item matching both branches gets the featured
			// treatment.
			if (data instanceof HeaderFeedItem) {
				setData((HeaderFeedItem) data);
			}
			else if (data instanceof RiverItem) {
				setData((RiverItem) data);
			}

		}
	}

	public void recycle() {
		Toolkit.getCache().cancel(thumbImage);
		thumbImage.setImageDrawable(null);
	}

	@Override
	public void onClick(View view) {
		// Only setData registers this listener. A null storyItemer turns the click into a no-op.
		if (storyItemer != null) {
			storyItemer.onStoryItemerStorySelected(data, index);
		}
	}
}
