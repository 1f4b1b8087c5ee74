/*
 * Shows one product review inside a scroll view. onFinishInflate looks up the child views and
 * wires the click listeners. setReviewModel then stores the response and runs bindUI, which fills
 * the headline, price and byline. bindUI also fills a swipeable pager of a video thumbnail and
 * gallery slides with dot indicators, the good/bad/bottom-line summary and two rating bars, hiding
 * each part whose data are absent. It ends with bindHtml, which merges the review body into an
 * HTML template for the web view. setDefaultUrl only fills the pager while no adapter exists, so
 * it has no effect once bindUI has bound any media.
 */
package com.belreren.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belreren.Actions;
import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.activities.CnetActivity;
import com.belreren.adapters.ImagePagerAdaper;
import com.belreren.model.CnetModel;
import com.belreren.model.remote.Author;
import com.belreren.model.remote.ReviewStoryResponse;
import com.belreren.model.remote.Slide;
import com.belreren.model.remote.TechProduct;
import com.belreren.model.remote.TechReview;
import com.belreren.model.remote.TechproductSummary;
import com.belreren.model.remote.VideoIdsUrl;
import com.belreren.model.util.HTMLExtractor;
import com.belreren.model.util.SecureConversion;
import com.belreren.parsers.Parsers;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.AssetTag;
import com.belreren.tracking.TrackingTag;
import com.belreren.webkit.StoryWebView;
import com.belreren.widgets.DotContainer;
import com.evlalio.android.ReflectiveAction;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.util.Utils;
import com.pritavel.core.widgets.RatioFrameLayout;
import com.obrirel.apps.cnet.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReviewView extends ScrollView {

	private TextView title;
	private RatingBar editorsRating;
	private RatingBar averageUserRating;
	private TextView price;
	private TextView reviewedBy;
	private TextView theGood;
	private TextView theBad;
	private TextView theBottomLine;
	private TextView theGoodLabel;
	private TextView theBadLabel;
	private TextView theBottomLineLabel;
	private LinearLayout pricePop;
	private LinearLayout editorsPop;
	private LinearLayout userPop;
	private TextView editorsLabel;
	private TextView priceLabel;
	private TextView averageUserLabel;
	private TextView reviewLabel;

	private String defaultUrl;
	private ImagePagerAdaper adapter;

	private int lastAssetTypeId = -1;
	private String lastAssetId;

	private StoryWebView webView;
	private ViewPager viewPager;
	private DotContainer dotContainer;
	private ReviewStoryResponse reviewModel;
    private RatioFrameLayout ratioLayout;

    /**
     * Helper used throughout for applying the UIFactory text sizes.
     */
    private final Tools T;

	/**
	 * Child views are not looked up here; every view field stays null until onFinishInflate runs.
	 */
	public ReviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		T = new Tools(context);
	}

	/**
	 * Needs onFinishInflate to have run, since webView is only assigned there.
	 */
	public void setOnWidgetListener(StoryWebView.OnWidgetListener widgetListener) {
		webView.setOnWidgetListener(widgetListener);
	}

	/**
	 * Replaces the model and rebinds everything; calling it again re-runs bindUI over views that
	 * earlier calls may already have hidden.
	 */
	public void setReviewModel(ReviewStoryResponse reviewModel) {
		this.reviewModel = reviewModel;
		bindUI();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor the lookups are skipped, so every view field stays null there.
		if (isInEditMode())
			return;
		title = (TextView) findViewById(R.id.title);
		reviewedBy = (TextView) findViewById(R.id.reviewedBy);
		theGoodLabel = (TextView) findViewById(R.id.theGoodLabel);
		theGood = (TextView) findViewById(R.id.theGood);
		theBadLabel = (TextView) findViewById(R.id.theBadLabel);
		theBad = (TextView) findViewById(R.id.theBad);
		theBottomLineLabel = (TextView) findViewById(R.id.botomLineLabel);
		theBottomLine = (TextView) findViewById(R.id.bottomLine);
		reviewLabel = (TextView) findViewById(R.id.reviewLabel);

		editorsLabel = (TextView) findViewById(R.id.cnetRatingLabel);
		editorsRating = (RatingBar) findViewById(R.id.cnetRating);
		editorsPop = (LinearLayout) findViewById(R.id.cnetRatingPop);

		averageUserLabel = (TextView) findViewById(R.id.userRatingLabel);
		userPop = (LinearLayout) findViewById(R.id.userRatingPop);
		averageUserRating = (RatingBar) findViewById(R.id.userRating);

		priceLabel = (TextView) findViewById(R.id.priceLabel);
		pricePop = (LinearLayout) findViewById(R.id.pricePop);
		price = (TextView) findViewById(R.id.price);
		webView = (StoryWebView) findViewById(R.id.webView);
		// The HTML that bindHtml later loads runs with JavaScript enabled.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setNeedInitialFocus(false);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotContainer = (DotContainer)findViewById(R.id.dots);
		
		ratioLayout = (RatioFrameLayout) findViewById(R.id.ratioLayout);
		ratioLayout.setRatio(1.33f);

		// Each label gets a ReflectiveAction built from this view and the name of a method as a
		// string. Renaming evRatingPop, evPircePop or evUserPop breaks the link unless these
		// strings change with them.
		if (Toolkit.isTablet()) {
			editorsLabel.setOnClickListener(new ReflectiveAction(this, "evRatingPop"));
			priceLabel.setOnClickListener(new ReflectiveAction(this, "evPircePop"));
			averageUserLabel.setOnClickListener(new ReflectiveAction(this, "evUserPop"));
		}
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Assumes the hosting context is a CnetActivity. The tag is cloned so that setting
				// section and action does not alter the activity's own tag.
				TrackingTag t = ((CnetActivity)getContext()).getTrackingTag();
				t = t.clone();
				t.setSection(Analytics.Channel.REVIEWS.name());
				t.setAction(Actions.REVIEW);
				Analytics.trackClickEvent("review_body",t);

			}
		});
		
		
	}

	/**
	 * Only ever makes the popup visible; nothing in this class hides it again.
	 */
	public void evRatingPop() {
		editorsPop.setVisibility(View.VISIBLE);
	}

	public void evPircePop() {
		pricePop.setVisibility(View.VISIBLE);
	}

	public void evUserPop() {
		userPop.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the dot indicator in step with the pager page.
	 */
	private void bindIndex(int position) {
		dotContainer.setSelectedIndex(position);
	}

	@SuppressWarnings("deprecation")
	private void bindUI() {
		// A null model leaves every view as inflated.
		if (reviewModel != null) {

			// A model with no tech product keeps the review label as inflated.
			if (reviewModel.getTechproduct() != null && !reviewModel.getTechproduct().isCnetReview())
				reviewLabel.setVisibility(View.GONE);
			title.setTypeface(UIFactory.jubMedium);
			T.setTextSize(title, Toolkit.isTablet() ?
					UIFactory.textGiant : UIFactory.textLarge);

			TechProduct techProduct = reviewModel.getTechproduct();
			if (techProduct != null) {
				title.setText(techProduct.getHeadline());
				
                priceLabel.setTypeface(UIFactory.font);
			    // Uppercases whatever text the label already holds, so repeated binds leave it
			    // unchanged.
			    priceLabel.setText(priceLabel.getText().toString().toUpperCase());
			    T.setTextSize(priceLabel, UIFactory.textSmall);
                
				price.setTypeface(UIFactory.bold);
				// An empty low price hides both the value and its label instead of showing a
				// blank.
				if (!Utils.isEmpty(techProduct.getPrice().getLow())) {
					price.setText(techProduct.getPrice().getLow());
				} else {
					price.setVisibility(View.GONE);
					priceLabel.setVisibility(View.GONE);
				}
				T.setTextSize(price, UIFactory.textBig);

				setReviewedByText();

			}

			// if there is no image or video then don't display anything
			List<ImagePagerAdaper.ImageDataVo> imgs = new ArrayList<ImagePagerAdaper.ImageDataVo>();
			if (reviewModel.getTechreview() != null && reviewModel.getTechreview().getVideos() != null) {

				// Only the single video returned by getVideo() is used, and it carries its
				// VideoIdsUrl as extra data for the adapter.
				VideoIdsUrl vo = reviewModel.getTechreview().getVideos().getVideo();
				ImagePagerAdaper.ImageDataVo idv = new ImagePagerAdaper.ImageDataVo();
				idv.setImageUrl(vo.getImageUrl());
				idv.setType("video");
				idv.setExtraData(vo);
				imgs.add(idv);
			}
			
			if (reviewModel.getTechreview() != null && reviewModel.getTechreview().getTechImageGallery().getSlides() != null) {
				for (Slide slide : reviewModel.getTechreview().getTechImageGallery().getSlides()) {
					ImagePagerAdaper.ImageDataVo idv = new ImagePagerAdaper.ImageDataVo();
					idv.setImageUrl(slide.getUrl());
					idv.setType("image");
					imgs.add(idv);
				}
			}
			
			if (!imgs.isEmpty()) {
				setAdapter(imgs);
				// Dots appear only for two or more pages. For example, one video and two slides
				// give 3 dots with page 0 selected, while a single item hides the dots.
				if (imgs.size() > 1) {
					dotContainer.createDots(adapter.getCount());
					bindIndex(viewPager.getCurrentItem());
				} else {
					dotContainer.setVisibility(View.GONE);
				}
			}

			// The pager frame is hidden when nothing is bound. An adapter set earlier by
			// setDefaultUrl counts as content and keeps it visible.
			if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
			    ratioLayout.setVisibility(View.GONE);
			}

			// Without a summary, the summary views keep their inflated text and the rating bars
			// stay as laid out.
			TechproductSummary summary = techProduct != null ? techProduct.getSummary() : null;
			if (summary != null) {

				theGoodLabel.setTypeface(UIFactory.bold);
				theGood.setTypeface(UIFactory.font);
				theGood.setText(summary.getGood());

				theBadLabel.setTypeface(UIFactory.bold);
				theBad.setTypeface(UIFactory.font);
				theBad.setText(summary.getBad());

				theBottomLineLabel.setTypeface(UIFactory.bold);
				theBottomLine.setTypeface(UIFactory.font);
				theBottomLine.setText(summary.getBottomLine());

				editorsLabel.setTypeface(UIFactory.font);
				editorsLabel.setText(editorsLabel.getText().toString().toUpperCase());			
				
				averageUserLabel.setTypeface(UIFactory.font);
				averageUserLabel.setText(averageUserLabel.getText().toString().toUpperCase());
				
				reviewedBy.setTextColor(UIFactory.black);
				reviewedBy.setTypeface(UIFactory.font);
				
				
				T.setTextSize(editorsLabel, UIFactory.textSmall);
				T.setTextSize(averageUserLabel, UIFactory.textSmall);
				T.setTextSize(reviewedBy, UIFactory.textSmall);

				T.setTextSize(theGoodLabel,UIFactory.textBigger);
				T.setTextSize(theGood, UIFactory.textBigger);

				T.setTextSize(theBadLabel,UIFactory.textBigger);
				T.setTextSize(theBad, UIFactory.textBigger);

				T.setTextSize(theBottomLineLabel,UIFactory.textBigger);
				T.setTextSize(theBottomLine, UIFactory.textBigger);
				
				T.setTextSize(reviewLabel, UIFactory.textBigger);

				// A missing or unparsable rating yields null and hides the bar and its label. The
				// editors' value is halved but the user value is not, so an editors' "8" shows as
				// 4 stars while a user "4" shows as 4.
				Float editorsRatingValue = SecureConversion.convertToFloat(summary.getEditorsRating(),null);
				if (editorsRatingValue != null) {
					editorsRating.setNumStars(UIFactory.numStars);
					editorsRating.setMax(UIFactory.maxRating);
					editorsRating.setRating(editorsRatingValue/2);
				}
				else
				{
					editorsRating.setVisibility(View.GONE);
					findViewById(R.id.cnetRatingLabel).setVisibility(View.GONE);

				}

				Float averageUserRatingValue = SecureConversion.convertToFloat(summary.getAverageUserRating(),null);
				if (averageUserRatingValue != null) {
					averageUserRating.setNumStars(UIFactory.numStars);
					averageUserRating.setMax(UIFactory.maxRating);
					averageUserRating.setRating(averageUserRatingValue);
				}
				else
				{
					averageUserRating.setVisibility(View.GONE);
					findViewById(R.id.userRatingLabel).setVisibility(View.GONE);

				}

			}

			// These checks run whether or not a summary existed, so any section left with empty
			// text loses its heading too.
			if(TextUtils.isEmpty(theGood.getText()))
			{
				findViewById(R.id.theGoodLabel).setVisibility(View.GONE);
				theGood.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(theBad.getText()))
			{
				findViewById(R.id.theBadLabel).setVisibility(View.GONE);
				theBad.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(theBottomLine.getText()))
			{
				findViewById(R.id.botomLineLabel).setVisibility(View.GONE);
				theBottomLine.setVisibility(View.GONE);
			}
			// Runs last, after the native views are bound.
			bindHtml();
		}

	}

	/**
	 * Each call builds a new adapter and replaces the page listener, so only the latest image list
	 * is tracked.
	 */
	private void setAdapter(List<ImagePagerAdaper.ImageDataVo> imgs) {
		adapter = new ImagePagerAdaper(getContext(), imgs);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if(title!=null)
				{
					CharSequence t = title.getText();
					// Copies the current headline so the tracking title is a fixed string, not the
					// live TextView text.
					StringBuilder sb = new StringBuilder(t.length())
					.append(t);

					// A tag that is not an AssetTag is wrapped in a new AssetTag and an error is
					// logged, so tracking still fires.
					Object o = ((CnetActivity)getContext()).getTrackingTag();
					AssetTag tag = null;
					if(o instanceof AssetTag)
						tag = (AssetTag)o;	
					else
					{
						tag = new AssetTag((TrackingTag)o);
						Log.e("CNET","Analytics casting error. Activity tracking tag is not an AssetTag.");
					}
					tag = tag.clone();
					tag.setSection(Analytics.Channel.REVIEWS.name());
					tag.setAction(Analytics.getScreen());	
					tag.setTitle(sb.toString());
					// Positions are reported one-based: swiping to the third page reports 3.
					Analytics.trackCarouselImageSwipe(position+1,tag);
				}
				bindIndex(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// On any drag or settle, the parent is asked not to intercept touches, so this
				// vertical scroll view does not steal horizontal swipes.
				if (state != ViewPager.SCROLL_STATE_IDLE)
					viewPager.requestDisallowInterceptTouchEvent(true);
			}
		});
	}

	/**
	 * Builds the byline from the author's display name, the publish time and the getTwitter()
	 * value. Any missing piece stays an empty string.
	 */
	private void setReviewedByText() {
		String authorName = "";
		String date = "";
		String twit = "";
		TechReview techReview = reviewModel.getTechreview();
		if (techReview != null) {
			if (techReview.getPrimaryAuthor() != null) {
				Author author = techReview.getPrimaryAuthor();
				authorName = techReview.getPrimaryAuthor().getDisplayName();
				twit = author.getTwitter();
			}
			Date timestamp = Parsers.parseDate(techReview.getPublishDate());
			if (timestamp == null) {
				date = "";
			} else {
				// The publish date becomes a relative phrase such as "2 days ago"; an unparsable
				// date leaves the date part empty.
				date = DateUtils.getRelativeTimeSpanString(timestamp.getTime()).toString();
			}
		}
		// The two-argument format is used when the getTwitter() value is empty; otherwise the
		// three-argument format includes it.
		if (Utils.isEmpty(twit)) {
			reviewedBy.setText(Html.fromHtml(Resource.getString(R.string.by_author_x_x, authorName, date)));
		} else {
			reviewedBy.setText(Html.fromHtml(Resource.getString(R.string.by_author_x_x_x, authorName, date, twit)));
		}
		// The byline is hidden only if the formatted HTML renders to empty text.
		if (Utils.isEmpty(reviewedBy.getText())) {
			reviewedBy.setVisibility(View.GONE);
		}

	}

	/** sets up the webview */
	private void bindHtml() {
		// Runs only when the review has a body. The template's placeholders are replaced as
		// literal text.
		String template = null;
		TechReview review = reviewModel.getTechreview();
		if (review != null && !Utils.isEmpty(review.getBody())) {
			template = CnetModel.getInstance().getReviewsHtmlTemplate();
			HTMLExtractor htmlExtractor = new HTMLExtractor(review.getBody());
			if (review != null && !TextUtils.isEmpty(template)) {
				template = template.replace("${cssRefs}", Utils.blankIfNull(htmlExtractor.getCssRefs()));
				template = template.replace("${mainBody}", Utils.blankIfNull(htmlExtractor.getBodyContent()));
				// The author placeholders are filled only when the primary author has a non-empty
				// display name; otherwise they stay in the template unreplaced.
				if (reviewModel.getTechreview().getPrimaryAuthor() != null && !Utils.isEmpty(reviewModel.getTechreview().getPrimaryAuthor().getDisplayName())) {
					Author author = reviewModel.getTechreview().getPrimaryAuthor();
					if (author != null) {
						template = template.replace("${authorName}", Utils.blankIfNull(author.getDisplayName()));
						template = template.replace("${authorBio}", Utils.blankIfNull(author.getBio()));
						template = template.replace("${authorPic}", Utils.blankIfNull(author.getPhoto()));
					}
				}
			}
			webView.setHtml(template);
			// Resumes the web view after the new content is set.
			webView.resume();
		}
	}

	/**
	 * Shows the given image in the pager when no images have been bound yet.
	 */
	public void setDefaultUrl(String defaultUrl) {
		// A null URL is ignored. The single item is given no type, unlike the "video" and "image"
		// items from bindUI, and the dots are left untouched.
		if (defaultUrl != null) {
			if (adapter == null) {
				ImagePagerAdaper.ImageDataVo vo = new ImagePagerAdaper.ImageDataVo();
				vo.setImageUrl(defaultUrl);
				List<ImagePagerAdaper.ImageDataVo> imgs = new ArrayList<ImagePagerAdaper.ImageDataVo>();
				imgs.add(vo);
				setAdapter(imgs);
			}
		}
	}

}
