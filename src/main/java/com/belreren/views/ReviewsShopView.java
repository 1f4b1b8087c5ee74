/*
 * Builds the shop tab for a reviewed product: a frame holding a ListView. The list's header is the
 * inflated reviews_shop layout with an ad banner, low price, list price, the two ratings and
 * column titles. Its rows come from a ReviewsShopAdapter over the product's resellers. The
 * constructor builds all views at once, so setReviewModel can then create the adapter and fill the
 * header fields.
 */
package com.belreren.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belreren.UIFactory;
import com.belreren.adapters.ReviewsShopAdapter;
import com.belreren.ads.AdManager;
import com.belreren.model.remote.ReviewStoryResponse;
import com.belreren.model.remote.TechProduct;
import com.belreren.model.util.SecureConversion;
import com.belreren.widgets.ReviewsHeader;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.obrirel.apps.cnet.R;

public class ReviewsShopView extends FrameLayout {

	private final Context ctx;
	private ListView listView;

	private ReviewStoryResponse reviewModel;
	private ReviewsShopAdapter adapter;

	private ReviewsHeader header;

	private TextView lowPrice;
	private TextView msrp;
	private RatingBar cnetRating;
	private RatingBar userRating;
	private TextView userReviewCount;

	private final Tools T;
	
	/**
	 * Content is built here, so every view field is ready before setReviewModel is called.
	 */
	public ReviewsShopView(Context ctx) {
		super(ctx);
		this.ctx = ctx;
		 T = new Tools(ctx);
		createContent();
	}

	@SuppressWarnings("deprecation")
	public void createContent() {
		setPadding(UIFactory.sideMargin, UIFactory.topMargin, UIFactory.sideMargin, 0);
		// Inflated without a parent because it is wrapped in a frame and used as a list header,
		// not added directly.
		View v = LayoutInflater.from(ctx).inflate(R.layout.reviews_shop, null, false);

		FrameLayout adContainer = (FrameLayout) v.findViewById(R.id.adContainer);
		// The banner ad lives inside the header, so it scrolls away with the rest of the list.
		adContainer.addView(AdManager.createArticleBannerAd(ctx));
		
		listView = new ListView(ctx);
		listView.setBackgroundResource(R.color.white);

		header = (ReviewsHeader) v.findViewById(R.id.header);

		TextView lowPriceLabel = (TextView) v.findViewById(R.id.lowPriceLabel);
		lowPriceLabel.setTypeface(UIFactory.font);
		lowPriceLabel.setText(Resource.getString(R.string.low_price).toUpperCase());

		lowPrice = (TextView) v.findViewById(R.id.lowPrice);
		lowPrice.setTextColor(UIFactory.orange);
		lowPrice.setTypeface(UIFactory.bold);

		TextView msrpLabel = (TextView) v.findViewById(R.id.msrpLabel);
		msrpLabel.setText(Resource.getString(R.string.msrp).toUpperCase());
		msrpLabel.setTypeface(UIFactory.font);

		msrp = (TextView) v.findViewById(R.id.msrp);
		msrp.setTypeface(UIFactory.font);
		msrp.setTextColor(UIFactory.grayMsrp);

		TextView cnetLabel = (TextView) v.findViewById(R.id.cnetLabel);
		cnetLabel.setTypeface(UIFactory.font);
		cnetLabel.setText(Resource.getString(R.string.cnet_editors_rating).toUpperCase());

		cnetRating = (RatingBar) v.findViewById(R.id.cnetRating);

		TextView userLabel = (TextView) v.findViewById(R.id.userLabel);
		userLabel.setText(Resource.getString(R.string.avg_user_rating).toUpperCase());
		userLabel.setTypeface(UIFactory.font);

		TextView store = (TextView) v.findViewById(R.id.store);
		store.setTypeface(UIFactory.bold);
		TextView price = (TextView) v.findViewById(R.id.price);
		price.setTypeface(UIFactory.bold);
		TextView shop = (TextView) v.findViewById(R.id.shop);
		shop.setTypeface(UIFactory.bold);
		UIFactory.toUpperCase(store, price, shop);

		userRating = (RatingBar) v.findViewById(R.id.userRating);
		userReviewCount = (TextView) v.findViewById(R.id.userReviewCount);
		userReviewCount.setTypeface(UIFactory.font);
				

		T.setTextSize(lowPriceLabel, UIFactory.textMedium);
		T.setTextSize(lowPrice, UIFactory.textLarge);
		T.setTextSize(msrpLabel, UIFactory.textMedium);
		T.setTextSize(msrp, UIFactory.textNormal);
		T.setTextSize(cnetLabel, UIFactory.textNormal);
		T.setTextSize(userLabel, UIFactory.textNormal);
		T.setTextSize(userReviewCount, UIFactory.textSmall);

		T.setTextSize(store, UIFactory.textMedium);
		T.setTextSize(price, UIFactory.textMedium);
		T.setTextSize(shop, UIFactory.textMedium);

		FrameLayout fl = new FrameLayout(ctx);
		fl.setBackgroundResource(R.color.white);
		fl.addView(v);
		// The header is added before any adapter is set, the order older ListView versions
		// require.
		listView.addHeaderView(fl);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(null);
		// Always null when called from the constructor. The adapter is only applied here if
		// createContent runs again after setReviewModel.
		if (adapter != null)
			listView.setAdapter(adapter);

		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	}

	public void setReviewModel(ReviewStoryResponse reviewModel) {
		this.reviewModel = reviewModel;
		// Dereferences the tech product directly, so the model must carry one even though bindUI
		// later checks it for null.
		adapter = new ReviewsShopAdapter(ctx, reviewModel.getTechproduct().getResellers());
		if (listView != null)
			listView.setAdapter(adapter);
		bindUI();
	}

	private void bindUI() {
		if (reviewModel != null) {
			TechProduct tech = reviewModel.getTechproduct();
			if (tech != null) {
				header.setTechProduct(reviewModel.getTechproduct(), Resource.getString(R.string.shop));

				// The list price is set only when present, while the low price is set as returned,
				// even if null.
				String msrpString = tech.getPrice().getMsrp();
				if (msrpString != null) {
					msrp.setText(msrpString);
				}
				lowPrice.setText(tech.getPrice().getLow());
				// The review count and both ratings read the summary directly, so it must be
				// present whenever a tech product is.
				userReviewCount.setText(Resource.getString(R.string.out_of_x_user_reviews, tech.getSummary().getTotalUserReviews()).toUpperCase());

				String editorsRatingString = tech.getSummary().getEditorsRating();
				Float editorsRating = SecureConversion.convertToFloat(editorsRatingString, null);
				if (editorsRating != null) {
					cnetRating.setNumStars(UIFactory.numStars);
					cnetRating.setMax(UIFactory.maxRating);
					// Same scaling as the review page: an editors' "7" shows as 3.5 stars, while
					// the user rating is shown unscaled. Unparsable values leave a bar as inflated
					// instead of hiding it.
					cnetRating.setRating(editorsRating/2);
				}
				String usersRatingString = tech.getSummary().getAverageUserRating();
				Float usersRating = SecureConversion.convertToFloat(usersRatingString, null);
				if (usersRating != null) {
					userRating.setNumStars(UIFactory.numStars);
					userRating.setMax(UIFactory.maxRating);
					userRating.setRating(usersRating);
				}
			}

		}
	}

}
