/*
 * Loads a product review for a slug in two chained requests, then builds a page of review, user
 * reviews, specs and shop views that four toggle buttons switch between, with a banner and an MPU
 * ad, and reports views and clicks to analytics. loadDataBySlug starts the story request.
 * ReviewTaskListener stores the ad unit ids and starts the body request. ReviewsBodyTaskListener
 * puts the body into the model and calls setReviewModel, which sets which tabs are visible and
 * calls createView. createView is also called from onCreateView and onActivityCreated; it builds
 * the page only once, and only after the view, the model and the activity all exist.
 */
package com.belreren.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.belreren.Actions;
import com.belreren.UIFactory;
import com.belreren.adapters.StoryPageAdapter;
import com.belreren.ads.AdManager;
import com.belreren.model.CommentIdWrapper;
import com.belreren.model.remote.AdUnitIds;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.ReviewStoryResponse;
import com.belreren.model.remote.TechProduct;
import com.belreren.model.remote.TechReview;
import com.belreren.net.Requests;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.AssetTag;
import com.belreren.tracking.Omniture;
import com.belreren.tracking.TrackingTag;
import com.belreren.views.ReviewView;
import com.belreren.views.ReviewsShopView;
import com.belreren.views.ReviewsSpecsView;
import com.belreren.views.UserReviewsView;
import com.belreren.webkit.StoryWebView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

import java.util.List;

public class ReviewsFragment extends CnetFragment implements StoryWebView.OnWidgetListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "CNET:Reviews";
	/**
	 * Indexes of the flipper children, in the order createView adds them. When there are no specs,
	 * a blank frame fills index SPECS so that the shop view can still sit at index SHOP.
	 */
	private static final int REVIEW = 0, USER_REVIEW = 1, SPECS = 2, SHOP = 3;
	
	private RelativeLayout shell;
	private View spinner;
	private ViewFlipper flipper;
	private ToggleButton cnetBtn, userBtn, specsBtn, shopBtn;
	private ImageView userDivider, specsDivider, shopDivider;
	private UserReviewsView userReview;
	
	private PublisherAdView ad, adMpu;
	private View focus;
	
	private String slug, defaultUrl;
	private ReviewStoryResponse reviewModel;
	
	/**
	 * Set by createView once the flipper is built; nothing in this class clears it, so the page is
	 * built at most once per fragment instance.
	 */
	private boolean alreadySetData = false;
	private CommentIdWrapper commentIdWrapper;
	
	private ActionListener listener;
	private AdUnitIds adUnitIds;

	public interface ActionListener {
		void onNewFragment(Fragment fragment);
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Cancels the pending story and body requests before storing the new story request. Its
	 * ReviewTaskListener then starts the body request.
	 */
	public void loadDataBySlug(final String slug, final CommentIdWrapper commentIdWrapper) {
		this.slug = slug;
		this.commentIdWrapper = commentIdWrapper;
		task.cancel();
		taskBody.cancel();
		task.set( Requests.getReviewStory(slug, new ReviewTaskListener(this)) );
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();

		if(args != null) {
			defaultUrl = args.getString("defaultImage");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the container are not applied to the
        // shell.
        View v = inflater.inflate(R.layout.reviews_shell, null, false);
        shell = (RelativeLayout) v;
        spinner = v.findViewById(R.id.spinner);
        userDivider = (ImageView)v.findViewById(R.id.dividerUser);
        specsDivider = (ImageView)v.findViewById(R.id.dividerSpecs);
        shopDivider = (ImageView)v.findViewById(R.id.dividerShop);

        focus = v.findViewById(R.id.focus);

        cnetBtn = (ToggleButton)v.findViewById(R.id.cnetReviewBtn);
        cnetBtn.setTypeface(UIFactory.font);

        // Stays hidden until setReviewModel decides from the review body whether the review tab
        // applies.
        cnetBtn.setVisibility(View.GONE);
        cnetBtn.setOnCheckedChangeListener(this);
        // A ToggleButton checks itself on click, which fires onCheckedChanged and unchecks the
        // other tabs. Disabling this button keeps the selected tab from being toggled off by a
        // second click.
        cnetBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Analytics.trackButtonClick("Editorial_Content", getTrackingTag());
                flipper.setDisplayedChild(REVIEW);
                cnetBtn.setEnabled(false);
            }
        });
		userBtn = (ToggleButton)v.findViewById(R.id.userReviewsBtn);
		// Only the user reviews button is null-checked here, and each later use of it checks for
		// null too.
		if (userBtn != null) {
	        userBtn.setTypeface(UIFactory.font);
	        userBtn.setAllCaps(true);
			setUserVisibility(View.GONE);
			userBtn.setOnCheckedChangeListener(this);
			userBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a listener the click does no tracking and does not switch pages.
					if (listener != null) {
						TrackingTag trackingTag = getTrackingTag();
						// Cloned so that the REVIEW_USER_REVIEWS action is not written into a tag
						// that getTrackingTag may return straight from the parent class.
						trackingTag = trackingTag.clone();
						trackingTag.setAction(Actions.REVIEW_USER_REVIEWS);
						
						Analytics.trackButtonClick("user_reviews", trackingTag);
						Omniture.trackScreenView(trackingTag);
						flipper.setDisplayedChild(USER_REVIEW);
						// The user reviews content is only requested when this tab is opened, not
						// when the flipper is built.
						userReview.loadUrl();
						userBtn.setEnabled(false);
					}
				}
			});
		}

        specsBtn = (ToggleButton)v.findViewById(R.id.specsBtn);
		setSpecsVisibility(View.GONE);
        specsBtn.setTypeface(UIFactory.font);
        specsBtn.setOnCheckedChangeListener(this);
        specsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					TrackingTag trackingTag = getTrackingTag();
					trackingTag = trackingTag.clone();
					trackingTag.setAction(Actions.REVIEW_SPECS);
					
					Analytics.trackButtonClick("specs", trackingTag);
					Analytics.trackScreenView(trackingTag);
					flipper.setDisplayedChild(SPECS);
					specsBtn.setEnabled(false);
				}
			}
		});

        shopBtn = (ToggleButton)v.findViewById(R.id.shopBtn);
		setShopVisibility(View.GONE);
        shopBtn.setTypeface(UIFactory.font);
        shopBtn.setOnCheckedChangeListener(this);
        shopBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					TrackingTag trackingTag = getTrackingTag();
					trackingTag = trackingTag.clone();
					trackingTag.setAction(Actions.REVIEW_SHOP);
					
					Analytics.trackButtonClick("shop", trackingTag);
					Analytics.trackScreenView(trackingTag);
					flipper.setDisplayedChild(SHOP);
					shopBtn.setEnabled(false);
				}
			}
		});

        // The spinner shows while either request is still running.
        spinner = v.findViewById(R.id.spinner);
        spinner.setVisibility(task.get() != null || taskBody.get() != null ? View.VISIBLE : View.GONE);
        
        // Covers the case where the model arrived before the view existed; alreadySetData prevents
        // a second build.
        createView();

        return v;
        
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Another chance to build the page in case getActivity returned null earlier.
		createView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs only when the inherited resumed flag is set. Ads wait until the story response has
		// supplied adUnitIds.
		if (resumed) {
			if (adUnitIds != null)
				updateAds();
			
	    	Analytics.trackEditorialContentView(getTrackingTag());
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so later asset clicks and tab clicks open nothing once the fragment is
		// destroyed.
		listener = null;
		if(userReview != null) userReview.onDestroy();
        if(null != ad) ad.destroy();
        if(null != adMpu) adMpu.destroy();
	}
	
	public void setReviewModel(ReviewStoryResponse model) {
		reviewModel = model;
		// A null model hides every tab. Otherwise the user tab is always shown if it exists, specs
		// and shop follow the model's flags, and the review tab shows only when the body is
		// non-empty. getTechreview() must not be null on this path.
		if (model == null) {
			if (userBtn != null) setUserVisibility(View.GONE);
			setSpecsVisibility(View.GONE);
			setShopVisibility(View.GONE);
			cnetBtn.setVisibility(View.GONE);
		} else {
			if (userBtn != null) setUserVisibility(View.VISIBLE);
			if (model.hasSpecs()) setSpecsVisibility(View.VISIBLE);
			else setSpecsVisibility(View.GONE);
			if (model.hasShop()) setShopVisibility(View.VISIBLE);
			else setShopVisibility(View.GONE);
			// setReviewVisibility runs after the user and specs setters and also sets one of their
			// dividers, so its value wins. For example, with an empty body the user tab stays
			// visible but userDivider is hidden.
			if (Utils.isEmpty(model.getTechreview().getBody())) setReviewVisibility(View.GONE);
			else setReviewVisibility(View.VISIBLE);
		}
		createView();
	}
	
	/**
	 * Returns without building anything until shell, reviewModel and an activity all exist.
	 */
	private void createView() {
        FragmentActivity ctx = getActivity();
        Tools T = new Tools(ctx);

        if (shell != null && reviewModel != null && !alreadySetData && ctx != null) {
            alreadySetData = true;
            flipper = T.stamp(new ViewFlipper(ctx));

            ReviewView review = (ReviewView) View.inflate(getActivity(), R.layout.reviews_cnet_review, null);
			review.setDefaultUrl(defaultUrl);
            review.setReviewModel(reviewModel);
            review.setOnWidgetListener(this);
            insertAds(ctx, review);

            // For products that are not CNET reviews, the review tab is relabelled with the
            // upper-cased first_look string in all three of its text states.
            if (reviewModel.getTechproduct() != null && !reviewModel.getTechproduct().isCnetReview()) {

                String firstLook = Resource.getString(R.string.first_look).toUpperCase();

                cnetBtn.setText(firstLook);
                cnetBtn.setTextOn(firstLook);
                cnetBtn.setTextOff(firstLook);
            }

            flipper.addView(review);

            // Always added at index USER_REVIEW, whatever the model holds.
            userReview = new UserReviewsView(ctx, reviewModel.getTechproduct());
            flipper.addView(userReview);

            if(reviewModel.hasSpecs()) { 
             	ReviewsSpecsView specs = new ReviewsSpecsView(ctx);
             	specs.setReviewModel(reviewModel);
            	flipper.addView(specs);
            } else {
                // Placeholder that keeps the shop view at index SHOP when there are no specs.
                flipper.addView(T.newFrame());
            }
            // With no shop data nothing is added at SHOP, and the shop button stays hidden.
            if(reviewModel.hasShop()) { 
             	ReviewsShopView shop = new ReviewsShopView(ctx); 
             	shop.setReviewModel(reviewModel);
             	flipper.addView(shop);
            }
            // An empty body, including the null a failed body request leaves, opens the user
            // reviews page. It then checks and disables the first button present, in the order
            // user, specs, shop. setChecked fires onCheckedChanged, which unchecks the other
            // buttons.
            if (Utils.isEmpty(reviewModel.getTechreview().getBody())) {
            	flipper.setDisplayedChild(USER_REVIEW);
            	if (userBtn != null) {
            		userBtn.setChecked(true);
            		userBtn.setEnabled(false);
            	}
            	else if (specsBtn.getVisibility() == View.VISIBLE) {
            		specsBtn.setChecked(true);
            		specsBtn.setEnabled(false);
            	}
            	else if (shopBtn.getVisibility() == View.VISIBLE) {
            		shopBtn.setChecked(true);
            		shopBtn.setEnabled(false);
            	}
            }

            // Places the flipper below the bar and stretches it to the left, right and bottom
            // edges of the shell.
            shell.addView(flipper, Tools.relativeRules(RelativeLayout.ALIGN_PARENT_LEFT, null, RelativeLayout.BELOW, shell.findViewById(R.id.bar), RelativeLayout.ALIGN_PARENT_RIGHT, null, RelativeLayout.ALIGN_PARENT_BOTTOM, null));
            
            // when this page is already the one shown in the pager, load ads and track the view right away
            if (shell != null && shell.getParent() != null && shell.getParent() instanceof ViewPager) {
                ViewPager page = (ViewPager)shell.getParent();
                if (page.getAdapter() instanceof StoryPageAdapter) {
                    StoryPageAdapter adapter = (StoryPageAdapter)page.getAdapter();
                    boolean isScroll = adapter.isUserscroll();
                    NewsItem data = ((StoryPageAdapter) page.getAdapter()).getData(page.getCurrentItem());
                    // Trace: if the fragment is not marked resumed, the pager is not being
                    // scrolled by the user and the current item's slug equals this fragment's
                    // slug, then ads load and the view is tracked. If the user is scrolling, this
                    // waits for onResume. data must be non-null here.
                    if (resumed || (!isScroll && (data.getSlug().equals(slug)))) {
        				if (adUnitIds != null)
        					updateAds();
        				
        		    	Analytics.trackEditorialContentView(getTrackingTag());
                    }
                }
            }
        }
	}

    private void insertAds(Context ctx, ReviewView review) {
        // Assumes the review view's first child is a LinearLayout; the cast fails otherwise. The
        // MPU ad is appended to it.
        LinearLayout reviewSpace = (LinearLayout)review.getChildAt(0);

        ad = AdManager.createArticleBannerAd(ctx);

        LinearLayout theSummary = (LinearLayout)review.findViewById(R.id.theSummary);
        if (theSummary != null) {
            // indexOfChild returns -1 when bottomLine is missing, and slideIndex > 0 also skips it
            // when it is the first child. Example: bottomLine at index 2 puts the banner at index
            // 3, right after it.
            int slideIndex = theSummary.indexOfChild(review.findViewById(R.id.bottomLine));
            if(slideIndex > 0) {
                theSummary.addView(ad, slideIndex + 1);
                AdManager.setAdListener(ad, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int err) {
                        Log.d("CNETReviewsFragment:", "Banner ad failed to load " + err + " AdUnitid: " + ad.getAdUnitId());
                        super.onAdFailedToLoad(err);
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d("CNETReviewsFragment:", "Banner ad loaded.  AdUnitid: " + ad.getAdUnitId());
                        // The ad is made visible only once it loads. Focus then goes back to the
                        // focus view instead of staying with the ad.
                        ad.setVisibility(View.VISIBLE);
                        ad.clearFocus();
                        focus.requestFocus();
                    }
                });
            }
        }

        // Bottom padding of UIFactory.more separates the MPU from whatever follows it in the
        // review column.
        adMpu = AdManager.createMpuAd(ctx, -1);
        adMpu.setPadding(0, 0, 0, UIFactory.more);
        if (reviewSpace != null) {
            reviewSpace.addView(adMpu);
            AdManager.setAdListener(adMpu, new AdListener() {
                @Override
                public void onAdFailedToLoad(int err) {
                    Log.d("CNETReviewsFragment:", "Mpu ad failed to load with error code: " + err + " AdUnitid: " + adMpu.getAdUnitId());
                    super.onAdFailedToLoad(err);
                }

                @Override
                public void onAdLoaded() {
                    Log.d("CNETReviewsFragment:", "Mpu ad loaded.  AdUnitid: " + adMpu.getAdUnitId());

                    adMpu.setVisibility(View.VISIBLE);
                    adMpu.clearFocus();
                    focus.requestFocus();
                }
            });
        }
    }

	/**
	 * Does nothing until both ad views and the ad unit ids exist. A unit id is set only while the
	 * view has none, so repeated calls keep the first one. Example: an inline list ["a","b"] gives
	 * the banner "a". Both ads are then asked to load, and a failure is only logged.
	 */
	public void updateAds() {
		if (ad == null || adMpu == null || adUnitIds == null)
			return;
		
		if (adUnitIds.getInline() != null && ad.getAdUnitId() == null) {
			List<String> list = adUnitIds.getInline();
			if (!Utils.isEmpty(list)) {
				String adUnitId = list.get(0);
				if (adUnitId != null)
					AdManager.setAdUnitId(ad, adUnitId);
			}
		}
		if (adUnitIds.getMpu() != null && adMpu.getAdUnitId() == null) {
			List<String> list = adUnitIds.getMpu();
			if (!Utils.isEmpty(list)) {
				String adUnitId = list.get(0);
				if (adUnitId != null)
					AdManager.setAdUnitId(adMpu, adUnitId);
			}				
		}

        if(!AdManager.genericLoadAd(ad)) {
            Log.e("CNET:Reviews", "ReviewsFragment received loadAd failure from AdManager.");
        }

        if(!AdManager.genericLoadAd(adMpu)) {
            Log.e("CNET:Reviews", "ReviewsFragment received loadAd failure from AdManager.");
        }
	}

	/**
	 * Called by the review's StoryWebView when an embedded asset is tapped.
	 */
	public void onAssetClick(Bundle args) {
		createEmbeddedFrag(args);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (buttonView != cnetBtn) {
				cnetBtn.setChecked(false);
				cnetBtn.setEnabled(true);
			}
			if (userBtn != null && buttonView != userBtn) {
				userBtn.setChecked(false);
				userBtn.setEnabled(true);
			}
			if (buttonView != specsBtn) {
				specsBtn.setChecked(false);
				specsBtn.setEnabled(true);
			}
			if (buttonView != shopBtn) {
				shopBtn.setChecked(false);
				shopBtn.setEnabled(true);
			}
		}
	}

	/**
	 * Hands a new EmbeddedViewFragment carrying the tapped asset's arguments to the listener; with
	 * no listener nothing happens.
	 */
	public void createEmbeddedFrag(Bundle args) {
		if (listener != null) {
	    	EmbeddedViewFragment frag = new EmbeddedViewFragment();
			frag.setArguments(args);
			listener.onNewFragment(frag);
		}
	}

	@Override
	public AssetTag getTrackingTag() {
		TrackingTag trackingTag = super.getTrackingTag();
		
		AssetTag assetTag;
		if (trackingTag instanceof AssetTag) {
			assetTag = (AssetTag)super.getTrackingTag();
		} else {
			Log.e("CNET", "Analytics casting error. Activity tracking tag is not an AssetTag.");
			assetTag = new AssetTag(trackingTag);
		}

		if (reviewModel != null) {
			TechProduct techProduct = reviewModel.getTechproduct();
			
			// Cloned so the product fields are not written into the parent's shared tag.
			assetTag = assetTag.clone();
			if (assetTag != null && techProduct != null) {
				assetTag.setSection(techProduct.getSection());
				assetTag.setSubSection(techProduct.getTopicName());
				assetTag.setAction(getAction());
				assetTag.setTitle(techProduct.getHeadline());
				assetTag.setId(techProduct.getItemId());
				assetTag.setType(techProduct.getAssetTypeId());
				// getTopicIds() must not be null; only the first topic id is used.
				if (techProduct.getTopicIds().size() > 0) {
					assetTag.setTopicId(techProduct.getTopicIds().get(0));
				}
				// The comment id was filled into the wrapper by the body request callbacks.
				if (commentIdWrapper != null) {
					assetTag.setCommentId(commentIdWrapper.getCommentId());
				}
			}
		}
		
		return assetTag;
	}

	/**
	 * The divider beside the review tab is userDivider when the user button exists, and
	 * specsDivider otherwise.
	 */
	private void setReviewVisibility(int visibility) {
		cnetBtn.setVisibility(visibility);
		if (userBtn != null)
			userDivider.setVisibility(visibility);
		else
			specsDivider.setVisibility(visibility);
	}

	private void setSpecsVisibility(int visibility) {
		if (specsBtn != null) {
			specsBtn.setVisibility(visibility);
			specsDivider.setVisibility(visibility);			
		}
	}

	private void setShopVisibility(int visibility) {
		if (shopBtn != null) {
			shopBtn.setVisibility(visibility);
			shopDivider.setVisibility(visibility);			
		}
	}

	private void setUserVisibility(int visibility) {
		if (userBtn != null) {
			userBtn.setVisibility(visibility);
			userDivider.setVisibility(visibility);			
		}
	}

    /**
     * Holds a direct reference to the fragment and writes its task, taskBody, adUnitIds and
     * spinner.
     */
    private static class ReviewTaskListener implements RemoteCallback<ReviewStoryResponse> {
        private final ReviewsFragment reviewsFragment;

        public ReviewTaskListener(ReviewsFragment reviewsFragment) {
            this.reviewsFragment = reviewsFragment;
        }

        public void onSuccess(final ReviewStoryResponse t) {
            // Starts the body request with this response and keeps it in taskBody. The spinner
            // stays up until the body callback hides it.
            reviewsFragment.taskBody.set(Requests.getBody(t, new ReviewsBodyTaskListener(reviewsFragment, t)));

            reviewsFragment.task.clear();
            reviewsFragment.adUnitIds = t.getAdUnitIds();
        }

        public void onFailure(RemoteException e) {
            // On failure no model is set, so every tab stays hidden and createView never builds
            // the page.
            reviewsFragment.showError(e);
            if (reviewsFragment.spinner != null)
                reviewsFragment.spinner.setVisibility(View.GONE);

            reviewsFragment.task.clear();
        }
    }

    /**
     * Both outcomes end the same way: the comment id is copied from the product, the model is
     * applied through setReviewModel, the spinner is hidden and taskBody is cleared.
     */
    private static class ReviewsBodyTaskListener implements RemoteCallback<String> {
        private final ReviewsFragment reviewsFragment;
        private final ReviewStoryResponse reviewStoryResponse;

        public ReviewsBodyTaskListener(ReviewsFragment reviewsFragment,
                                       ReviewStoryResponse reviewStoryResponse) {
            this.reviewsFragment = reviewsFragment;
            this.reviewStoryResponse = reviewStoryResponse;
        }

        public void onSuccess(final String body) {
            TechReview techReview = reviewStoryResponse.getTechreview();
            // The body arrives separately from the story and is stored on the tech review before
            // the model is applied.
            if (techReview != null) techReview.setBody(body);

            TechProduct techProduct = reviewStoryResponse.getTechproduct();
            if (techProduct != null && reviewsFragment.commentIdWrapper != null)
                reviewsFragment.commentIdWrapper.setCommentId(techProduct.getIdForComment());

            reviewsFragment.setReviewModel(reviewStoryResponse);
            if (reviewsFragment.spinner != null)
                reviewsFragment.spinner.setVisibility(View.GONE);

            reviewsFragment.taskBody.clear();
        }

        public void onFailure(RemoteException exc) {
            Log.e("CNET", "There was an error requesting the Tech Product body: ", exc);

            // A null body makes setReviewModel hide the review tab and createView open the user
            // reviews page.
            reviewStoryResponse.getTechreview().setBody(null);

            TechProduct techProduct = reviewStoryResponse.getTechproduct();
            if (techProduct != null && reviewsFragment.commentIdWrapper != null)
                reviewsFragment.commentIdWrapper.setCommentId(techProduct.getIdForComment());

            reviewsFragment.setReviewModel(reviewStoryResponse);
            if (reviewsFragment.spinner != null)
                reviewsFragment.spinner.setVisibility(View.GONE);

            reviewsFragment.taskBody.clear();
        }
    }
}
