/*
 * Binds a NewsItem to a search result row inflated from layout. The row shows the headline, a meta
 * line made of the bold asset type name and a formatted date, and an optional thumbnail with a
 * gallery or video badge. TechProduct items also get a price range and an editors' rating.
 * onFinishInflate must run before setData, and setData sets every view it touches so a row can be
 * rebound. recycle cancels any pending thumbnail request for the row and clears the image.
 */
package com.belreren.renderers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.model.AssetType;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.TechProduct;
import com.belreren.model.util.SecureConversion;
import com.belreren.parsers.Parsers;
import com.belreren.views.CnetRelativeLayout;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

import java.util.Date;

public class SearchItemRenderer extends CnetRelativeLayout {

	private ImageView		thumb;
	private ImageView		frame;
	private TextView		title;
	private TextView		metaLabel;

	private View			playIcon;
	private View			photoIcon;
	private TextView		reviewPrice;
	private RatingBar		ratingBar;
	private View			reviewContainer;

	private final Tools		T;

	public SearchItemRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
		T = new Tools(context);
	}

	public void setData(NewsItem data) {

		thumb.setImageBitmap(null);
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		title.setText(data.getHeadline());
		title.setTypeface(UIFactory.jubFont);

		SpannableStringBuilder b = new SpannableStringBuilder();
		AssetType type = AssetType.valueOf(data.getAssetTypeId());
		b.append(type.getName());
		// The bold span covers only the type name, because start is taken before the date suffix
		// is appended. For example, "Video" gets a span of 0..5, and the " / " and date that
		// follow stay plain.
		int start = b.length();
		b.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		Date date = Parsers.parseDate(data.getTimestamp());
		if (date != null) {
			b.append(" / ");
			b.append(UIFactory.DATE_FORMAT.format(date));
		}
		metaLabel.setText(b);
		metaLabel.setTypeface(UIFactory.font);
		metaLabel.setAllCaps(true);

		String url = data.getCheckedThumbnailUrl(Toolkit.getInstance().getDensity());

		T.setTextSize(title, UIFactory.textNormal);
		T.setTextSize(metaLabel, UIFactory.textSmall);

		// With no thumbnail URL the image and frame are hidden. Otherwise both are shown and the
		// cache fills thumb.
		if (url == null) {
			frame.setVisibility(GONE);
			thumb.setVisibility(GONE);
			playIcon.setVisibility(GONE);
		}
		else {
			thumb.setVisibility(VISIBLE);
			frame.setVisibility(VISIBLE);
			playIcon.setVisibility(VISIBLE);
			Toolkit.getCache().get(url, thumb);
		}
		photoIcon.setVisibility(data.getAssetTypeId() == AssetType.GALLERY.ID ? VISIBLE : GONE);
		// These two lines override the play badge set in the thumbnail branch above, so both
		// badges depend only on the asset type. For example, a video with no thumbnail still shows
		// the play badge.
		playIcon.setVisibility(data.getAssetTypeId() == AssetType.VIDEO.ID ? VISIBLE : GONE);

		if (data instanceof TechProduct) {
			TechProduct prod = (TechProduct) data;
			StringBuilder s = new StringBuilder();

			// Builds the price range. Low "$99" and high "$149" give "$99 - $149", equal values
			// give just "$99", and only a high value gives "$149". With neither value, the label
			// is cleared.
			if (!TextUtils.isEmpty(prod.getPrice().getLow())) {
				s.append(prod.getPrice().getLow());
			}
			if (!TextUtils.isEmpty(prod.getPrice().getHigh()) && !TextUtils.equals(prod.getPrice().getLow(), prod.getPrice().getHigh())) {
				if (s.length() > 0) {
					s.append(" - ");
				}
				s.append(prod.getPrice().getHigh());
			}

			if (s.length() > 0) {
				reviewPrice.setText(s.toString());
				reviewPrice.setTypeface(UIFactory.bold);
			}
			else {
				reviewPrice.setText("");
			}

			String ratingString = prod.getSummary().getEditorsRating();
			// A missing or non-numeric rating leaves the bar untouched. A parsed value is halved
			// for the bar, so a rating of 8 shows as 4.
			Float f = SecureConversion.convertToFloat(ratingString, null);
			if (f != null) {
				ratingBar.setNumStars(UIFactory.numStars);
				ratingBar.setMax(UIFactory.maxRating);
				ratingBar.setRating(f / 2f);
			}

			boolean ratingsAvailable = SecureConversion.isConvertibleToFloat(ratingString);
			// The container is optional in the layout, hence the null checks. It is shown only
			// when the rating string converts to a float.
			if (reviewContainer != null) {
				reviewContainer.setVisibility(ratingsAvailable ? VISIBLE : GONE);
			}

		}
		else {
			if (reviewContainer != null) {
				reviewContainer.setVisibility(GONE);
			}
		}
	}

	public void recycle() {
		Toolkit.getCache().cancel(thumb);
		thumb.setImageDrawable(null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		thumb = (ImageView) findViewById(R.id.thumb);
		frame = (ImageView) findViewById(R.id.frame);
		title = (TextView) findViewById(R.id.title);
		metaLabel = (TextView) findViewById(R.id.metaLabel);
		playIcon = findViewById(R.id.videoIcon);
		photoIcon = findViewById(R.id.photoIcon);
		reviewPrice = (TextView) findViewById(R.id.reviewPrice);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		reviewContainer = findViewById(R.id.embeddedContainer);

	}

}
