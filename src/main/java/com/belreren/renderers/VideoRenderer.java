/*
 * Shows one video card inflated from layout, with a franchise label, a byline with relative date
 * and optional Twitter handle, the headline, the description, and a thumbnail in a ratio-locked
 * frame. The play button calls Helper.startVideoPlayer for the bound video. As a BitmapCallback it
 * can resize that frame to a loaded bitmap's aspect ratio. setEmptyImage should come before
 * setVideo, because the placeholder is read when the thumbnail request is made.
 */
package com.belreren.renderers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.Helper;
import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.model.AssetType;
import com.belreren.model.CommentIdWrapper;
import com.belreren.model.remote.AdUnitIds;
import com.belreren.model.remote.Video;
import com.belreren.parsers.Parsers;
import com.belreren.views.CnetRelativeLayout;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.android.util.BitmapCallback;
import com.evlalio.android.util.ImageOptions;
import com.evlalio.util.Content;
import com.evlalio.util.Utils;
import com.pritavel.core.widgets.RatioFrameLayout;
import com.obrirel.apps.cnet.R;

import java.util.Date;

public class VideoRenderer extends CnetRelativeLayout implements BitmapCallback, View.OnClickListener {

	private RatioFrameLayout	ratioLayout;
	private TextView			franchise;
	private TextView			title;
	private TextView			superTitle;
	private TextView			desc;
	private ImageView			imageView;
	private Video				video;
	private View				playBtn;
	private Drawable			placeholder;
	/**
	 * Field initializers run after the superclass constructor, so getContext() already returns the
	 * view's context here.
	 */
	private final Tools			T	= new Tools(getContext());
	private CommentIdWrapper	commentIdWrapper;
	private AdUnitIds			adUnitIds;

	public VideoRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmptyImage(Drawable drawable) {
		placeholder = drawable;
	}

	public Video getVideo() {
		return video;
	}

	public AdUnitIds getAdUnitIds() {
		return adUnitIds;
	}

	public void setAdUnitIds(AdUnitIds unitIds) {
		adUnitIds = unitIds;
	}

	public void setCommentIdWrapper(CommentIdWrapper wrapper) {
		commentIdWrapper = wrapper;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!isInEditMode()) {
			imageView = (ImageView) findViewById(R.id.videoThumb);
			franchise = (TextView) findViewById(R.id.franchise);
			franchise.setAllCaps(true);
			ratioLayout = (RatioFrameLayout) findViewById(R.id.videoThumbContainer);
			// The frame starts at a width-to-height ratio of 1.33 until a loaded bitmap supplies
			// its own.
			ratioLayout.setRatio(1.33f);
			title = (TextView) findViewById(R.id.title);
			superTitle = (TextView) findViewById(R.id.superTitle);
			desc = (TextView) findViewById(R.id.desc);
			playBtn = findViewById(R.id.playBtn);
		}
	}

	public void setVideo(Video video) {
		// A null video only blanks the image, headline, byline and description.
		if (video == null) {
			imageView.setImageBitmap(null);
			title.setText("");
			superTitle.setText("");
			desc.setText("");
		}
		else {
			this.video = video;
			playBtn.setOnClickListener(this);

			Date date = Parsers.parseDate(video.getUpdateDate());
			String daf = ""; // Date As Format
			if (date == null) {
			}
			else {
				daf = DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
			}

			// The author must be non-null. An empty Twitter handle selects the two-argument byline
			// string, and a present one selects the three-argument form that adds the handle.
			final String authorName = video.getAuthor().getDisplayName();
			final String twit = video.getAuthor().getTwitter();

			franchise.setText(video.getFranchise());
			franchise.setTypeface(UIFactory.bold);

			superTitle.setTextColor(UIFactory.black);
			superTitle.setTypeface(UIFactory.font);
			if (Utils.isEmpty(twit)) {
				// author name and relative date
				superTitle.setText(Html.fromHtml(Resource.getString(R.string.by_author_x_x, authorName, daf)));
			}
			else {
				// author name, relative date and twitter handle
				superTitle.setText(Html.fromHtml(Resource.getString(R.string.by_author_x_x_x, authorName, daf, twit)));
			}
			// Hides the byline when the formatted string comes out empty.
			if (Utils.isEmpty(superTitle.getText())) {
				superTitle.setVisibility(View.GONE);
			}

			// The thumbnail request goes through the shared cache along with the placeholder from
			// setEmptyImage.
			Toolkit.getCache().get(video.getImage().getUrl(), imageView, placeholder);
			title.setText(video.getHeadline());
			title.setTypeface(UIFactory.jubMedium);
			desc.setText(video.getDek());
			desc.setTypeface(UIFactory.font);

			T.setTextSize(franchise, UIFactory.textMedium);
			// Tablets get the giant headline size and phones the large one.
			T.setTextSize(title, Toolkit.isTablet() ? UIFactory.textGiant : UIFactory.textLarge);
			T.setTextSize(superTitle, UIFactory.textSmall);
			T.setTextSize(desc, UIFactory.textBigger);

		}
	}

	@Override
	public void onContentLoad(Content<Bitmap, ImageOptions> content) {

		Bitmap bitmap = content.content;

		int w = bitmap.getWidth(), h = bitmap.getHeight();

		if (ratioLayout != null) {
			// Matches the frame to the bitmap's shape, so a 640x360 bitmap gives a ratio of about
			// 1.78. A zero dimension keeps the current ratio rather than setting an infinite or
			// zero one.
			if (w > 0 && h > 0) {
				ratioLayout.setRatio((float) w / h);
			}
			invalidate();
		}
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onContentFail(Content<Throwable, ImageOptions> error) {
		// Load failures go to Helper.handleError with the throwable, and the image keeps what it
		// showed before.
		Helper.handleError(error.content);
	}

	@Override
	public void onClick(View v) {
		// Uses the video from the latest non-null setVideo call, which is where this listener is
		// attached.
		Helper.startVideoPlayer(getContext(), video.getSlug(), AssetType.VIDEO.ID, video.getHeadline());
	}

}
