/*
 * Shows one news article as a page: a header image with a title laid over it, then a scrolling
 * story of intro, byline, a banner ad, the HTML body in a web view and an MPU ad. The article
 * loads in two requests. ArticleTaskListener receives the article and its ad unit ids and starts
 * the body request. ArticleBodyTaskListener then stores the body, builds the views with
 * createView, fills them with setData and hides the spinner. When the LinearPanel reports it has
 * been laid out, onLaidOut places the title under the header and loads the filled HTML template.
 * destroy cancels pending requests and tears down the web view and both ads.
 */
package com.belreren.renderers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belreren.Actions;
import com.belreren.Toolkit;
import com.belreren.UIFactory;
import com.belreren.activities.CnetActivity;
import com.belreren.adapters.StoryPageAdapter;
import com.belreren.ads.AdManager;
import com.belreren.controllers.ArticleFragment;
import com.belreren.controllers.EmbeddedViewFragment;
import com.belreren.model.CnetModel;
import com.belreren.model.CommentIdWrapper;
import com.belreren.model.remote.AdUnitIds;
import com.belreren.model.remote.Article;
import com.belreren.model.remote.ArticleResponse;
import com.belreren.model.remote.Author;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.util.HTMLExtractor;
import com.belreren.net.Requests;
import com.belreren.parsers.Parsers;
import com.belreren.tracking.Analytics;
import com.belreren.tracking.TrackingTag;
import com.belreren.webkit.ArticleWebFrame;
import com.belreren.webkit.StoryWebView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.evlalio.android.Resource;
import com.evlalio.android.Tools;
import com.evlalio.android.event.LayoutListener;
import com.evlalio.android.view.LinearPanel;
import com.evlalio.android.view.LoadingPanel;
import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;
import com.evlalio.util.Cancellable;
import com.evlalio.util.Utils;
import com.obrirel.apps.cnet.R;

import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener for web view widget taps, body clicks, scroll-view touches, scroll
 * changes and layout of the inner panel.
 */
public class ArticleStoryRenderer extends FrameLayout implements StoryWebView.OnWidgetListener, View.OnClickListener, View.OnTouchListener, ViewTreeObserver.OnScrollChangedListener, LayoutListener
{
    /**
     * Receives each EmbeddedViewFragment that createEmbeddedFrag builds for an asset tapped in the
     * body.
     */
    public interface ActionListener {
        public void onAddFragment(Fragment f);
    }

private static final String TAG = "CNET:"+ArticleStoryRenderer.class.getSimpleName();
private ImageView thumb,
            	  gradient;
private TextView title, intro, subTitle;
private ScrollView scroll;
private LinearPanel layout;
private LinearLayout story;
private View focus;

private ArticleWebFrame webFrame;
private StoryWebView webView;
private LoadingPanel spinner;

private PublisherAdView ad;
private PublisherAdView adMpu;

/**
 * Must be a CnetActivity, because onClick casts it and both request listeners cast getContext() to
 * show errors.
 */
private final Context ctx;
private final Tools T;

private final Drawable placeholder;
/**
 * The scroll listener is registered lazily on the first touch; this flag keeps it from being added
 * to the observer again.
 */
private boolean isScrollListener   = false; 

/**
 * Handles of in-flight requests, set to null when each finishes so destroy only cancels pending
 * ones.
 */
private Cancellable articleTask;
private Cancellable articleBodyTask;

private Article  article;
private AdUnitIds adUnitIds;
/**
 * When not empty, used instead of the article's promo image for the header picture.
 */
private String url;
private ArticleFragment fragment;
/**
 * Header height as a fraction of screen width, e.g. a 1080 px wide screen gives an 810 px header.
 */
private float ratio = 0.75f;
/**
 * Receives the article's comment id once the body has arrived.
 */
private CommentIdWrapper commentIdWrapper;

private ActionListener actionListener;

/**
 * Only the spinner exists after construction; thumb, webView and the other views stay null until
 * createView runs after the body arrives.
 */
public ArticleStoryRenderer(Context ctx, Tools t, Drawable empty) {
	super(ctx);
	this.ctx = ctx;
	this.T = t;
	this.placeholder = empty;
    spinner = new LoadingPanel(ctx, android.R.attr.progressBarStyle);
    spinner.setVisibility(GONE);
    addView(spinner);
}

/**
 * Builds the view tree in draw order: a frame holding the header image and gradient at the top,
 * then the scroll view with the story, then the web frame's container on top of both.
 */
public void createView() {

	this.thumb = T.newImage();
	this.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
	this.gradient = T.newImage(R.drawable.transparent);

	int height = (int) (T.width() * ratio);
	FrameLayout view = new FrameLayout(ctx);

	view.addView(thumb, Tools.frameParam(T.width(), height, Gravity.TOP));
	// The gradient starts as a transparent 100 px strip; onLaidOut resizes it and gives it the
	// black gradient.
	view.addView(gradient, Tools.frameParam(LayoutParams.MATCH_PARENT, T.px(100), Gravity.BOTTOM));

	view.setBackgroundColor(UIFactory.transparent);
	this.addView(view, Tools.frameParam(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

	this.title = UIFactory.createTitle(T);
	title.setPadding(UIFactory.sideMargin, UIFactory.pad, UIFactory.sideMargin, UIFactory.pad);
	// Title and story stay invisible until onLaidOut has pushed them below the header image.
	title.setVisibility(View.INVISIBLE);
	T.setTextSize(title, Toolkit.isTablet() ? UIFactory.textGiant : UIFactory.textLarge);

	this.intro = UIFactory.createText(T);
	intro.setTypeface(UIFactory.jubLight);
	intro.setPadding(UIFactory.gap, UIFactory.pad, UIFactory.gap, UIFactory.more);
	T.setTextSize(intro, UIFactory.textLarge);
	
	this.subTitle = UIFactory.createSubTitle(T);
	
	// Hidden black container handed to ArticleWebFrame and added last in createView, so when shown
	// it covers the whole renderer.
	FrameLayout container = new FrameLayout(ctx);
	container.setBackgroundColor(UIFactory.black);
	container.setVisibility(View.GONE);
	
	this.webFrame = T.stamp( new ArticleWebFrame(ctx, container) );
	this.webView = webFrame.getWebView();
	webView.setVerticalScrollBarEnabled(false);
	webView.setOnWidgetListener(this);
	webView.setOnClickListener(this);

    // Both ads are created without unit ids; updateAds assigns them from the response before
    // loading.
    ad = AdManager.createArticleBannerAd(ctx);
    AdManager.setAdListener(ad, getAdListener());

    adMpu = AdManager.createMpuAd(ctx, LayoutParams.MATCH_PARENT);
    adMpu.setPadding(0, 0, 0, UIFactory.gap);
    AdManager.setAdListener(adMpu, getMpuAdListener());
    
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
	this.story = new LinearLayout(ctx);
	story.setBackgroundColor(UIFactory.white);
	story.setPadding(UIFactory.sideMargin, UIFactory.topMargin, UIFactory.sideMargin, UIFactory.pad);
	story.setOrientation(LinearLayout.VERTICAL);
	story.addView(intro, lp);
	story.addView(subTitle, lp);
	// Story order: intro, byline line, banner ad with vertical margins, web body, MPU ad.
	LinearLayout.LayoutParams adlp = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	adlp.setMargins(0,UIFactory.more,0,UIFactory.more);
	story.addView(ad, adlp);
	story.addView(webFrame, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	story.addView(adMpu, lp);
	story.setVisibility(View.INVISIBLE);

	// Zero-sized focusable view; the ad listeners move focus here after an ad loads so the ad does
	// not keep it.
	this.focus = new LinearLayout(ctx);
	focus.setFocusable(true);
	focus.setFocusableInTouchMode(true);

	this.layout = new LinearPanel(ctx);
	layout.setOrientation(LinearPanel.VERTICAL);
	layout.addView(focus, 0,0);
	layout.addView(title, lp);
	layout.addView(story, lp);
	layout.setLayoutListener(this);

	this.scroll = new ScrollView(ctx);
	scroll.setVerticalScrollBarEnabled(false);
	// The touch handler only registers the scroll listener; see onTouch.
	scroll.setOnTouchListener(this);
	scroll.addView(layout);
	scroll.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
	
	addView( T.newFrame(scroll) );
	addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
}

/**
 * Starts the first request; the url and wrapper are kept for setData and the body listener, and
 * the spinner stays up until either request finishes.
 */
public void loadDataBySlug(String slug, String url, CommentIdWrapper commentIdWrapper) {
	this.commentIdWrapper = commentIdWrapper;
	this.url = url;
	spinner.setVisibility(VISIBLE);
	articleTask = Requests.getArticleStory(slug, new ArticleTaskListener(this));
}

/**
 * Tears down in order: web view, pending requests, then ads. Any exception stops the remaining
 * steps and is only logged.
 */
public void destroy() {
	try {
        webFrame = null;
        if (webView != null) {
            webView.stopLoading();
            webView.destroyDrawingCache();
            webView.freeMemory();
            webView.destroy();
        }
        if (articleTask != null) { articleTask.cancel(); articleTask = null; }
        if (articleBodyTask != null) { articleBodyTask.cancel(); articleBodyTask = null; }
        if (ad != null) ad.destroy();
        if (adMpu != null) adMpu.destroy();
	}
	catch (Exception e) {
		Log.e(TAG, e.getLocalizedMessage(), e);
	}
}


@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Key-down events go to the web view once it exists; everything else falls back to the default
    // handling.
    return event.getAction() == KeyEvent.ACTION_DOWN && webView != null
    	? webView.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
}


/**
 * Runs only when both ads exist and ad unit ids have arrived. Each ad takes the first entry of its
 * id list, and only while it has no id yet, so a later call keeps the first id. Both ads are then
 * asked to load, and a refused load is only logged.
 */
public void updateAds() {
    if (ad != null && adMpu != null && adUnitIds != null) {
        if (adUnitIds.getInline() != null && ad.getAdUnitId() == null) {
            List<String> id = adUnitIds.getInline();
            if (!Utils.isEmpty(id)) {
                String adUnitId = id.get(0);
                if (adUnitId != null)
                    AdManager.setAdUnitId(ad, adUnitId);            }
        }
        if (adUnitIds.getMpu() != null && adMpu.getAdUnitId() == null) {
            List<String> id = adUnitIds.getMpu();
            if (!Utils.isEmpty(id)) {
                String adUnitId = id.get(0);
                if (adUnitId != null)
                    AdManager.setAdUnitId(adMpu, adUnitId);
            }
        }

        if (!AdManager.genericLoadAd(ad)) {
            Log.e(TAG, "ReviewsFragment received loadAd failure from AdManager.");
        }
        if (!AdManager.genericLoadAd(adMpu)) {
            Log.e(TAG, "ReviewsFragment received loadAd failure from AdManager.");
        }
    }
}

/**
 * Needs createView to have run, since both branches touch its views. A null article just blanks
 * the web view with an empty page.
 */
public void setData(Article article) {
	this.article = article;
	if (article == null) {
		webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
		
	} else {

        // E.g. an empty url shows the promo image, any other url shows that image instead.
        final String promoImage = Utils.isEmpty(url) ? article.getPromoImage() : url;
        Toolkit.getCache().get(promoImage, thumb, placeholder);

        String authorName = "";
        String twit = "";
        Author author = article.getAuthor();
        if (author != null) {
            authorName = author.getDisplayName();
            twit = author.getTwitter();
        }

        String date = "";
        // A parsed date becomes a relative span such as minutes or hours ago; an unparseable date
        // leaves it empty.
        Date timestamp = Parsers.parseDate(article.getDate());
        if (timestamp != null) {
            date = DateUtils.getRelativeTimeSpanString(timestamp.getTime()).toString();
        }
		title.setText(article.getHeadline());
        intro.setText(article.getByline());
        // With no Twitter handle the two-argument byline string is used; otherwise the
        // three-argument one adds the handle.
        if (Utils.isEmpty(twit)) {
            subTitle.setText(Html.fromHtml(Resource.getString(R.string.by_author_x_x, authorName, date)));
        } else {
            subTitle.setText(Html.fromHtml(Resource.getString(R.string.by_author_x_x_x, authorName, date, twit)));
        }

        // Load ads and track the view only when this page is the one currently shown.
        if (getParent() != null && getParent() instanceof ViewPager) {
            ViewPager page = (ViewPager) getParent();
            if (page.getAdapter() instanceof StoryPageAdapter) {
                StoryPageAdapter adapter = (StoryPageAdapter) page.getAdapter();
                boolean isScroll = adapter.isUserscroll();
                NewsItem data = adapter.getData(page.getCurrentItem());
                // Pages built off screen, or while the user is swiping the pager, neither load ads
                // nor record a view.
                if (!isScroll && data.getSlug().equals(article.getSlug())) {
                    updateAds();
                    if (fragment != null)
                        Analytics.trackAssetView(fragment.getTrackingTag());
                }
            }
        }
	}
}

public Article getArticle() { return article; }

public StoryWebView getWebView() { return webView; }

@Override
public void onAssetClick(Bundle args) {
	// Taps on embedded assets in the body open them as a fragment.
	createEmbeddedFrag(args);
}

/**
 * Does nothing when no ActionListener is set.
 */
public void createEmbeddedFrag(Bundle args) {
    if (actionListener != null) {
        EmbeddedViewFragment frag = new EmbeddedViewFragment();
        frag.setArguments(args);

        actionListener.onAddFragment(frag);
    }
}

@Override
public void onClick(View v) {
    TrackingTag tag = ((CnetActivity)ctx).getTrackingTag();
    // The activity's tag is cloned so setting section and action here does not change the shared
    // tag.
    tag = tag.clone();
    tag.setSection(Analytics.Channel.NEWS.name());
    tag.setAction(Actions.NEWS);
    Analytics.trackClickEvent("news_body", tag);
}

@Override
public boolean onTouch(View v, MotionEvent event) {
	if (!isScrollListener) {
		ViewTreeObserver observer = scroll.getViewTreeObserver();
		observer.addOnScrollChangedListener(this);
		isScrollListener = true;
	}
	// Returning false lets the scroll view still handle the touch.
	return false;
}

// Fades the header image as the story scrolls up, down to 30% opacity.
@Override
public void onScrollChanged() {
	// E.g. a 1000 px tall view divides by 400: scrollY 200 gives factor 0.5 and alpha 0.5; from
	// scrollY 280 the factor stays at 0.7.
	float factor = Math.min(0.7f, scroll.getScrollY() / (float) (getHeight() / 2.5));
    thumb.setAlpha(1f - factor);
}

/**
 * The banner becomes visible only after it loads; a failure is just logged, with the ad left as it
 * is.
 */
private AdListener getAdListener() {
    return new AdListener() {
        @Override
        public void onAdFailedToLoad(int i) {
            Log.d("CNETArticleStoryRenderer:", "Banner ad failed to load with error code: " + i + " AdUnitId: " + ad.getAdUnitId());
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdLoaded() {
            Log.d("CNETArticleStoryRenderer:", "Banner ad loaded.  AdUnitId: " + ad.getAdUnitId() + "Size: " + ad.getAdSize());
            ad.setVisibility(VISIBLE);
            ad.clearFocus();
            focus.requestFocus();
        }
    };
}

/**
 * Same handling as the banner listener, applied to the MPU ad.
 */
private AdListener getMpuAdListener() {
    return new AdListener() {
        @Override
        public void onAdFailedToLoad(int i) {
            Log.d("CNETArticleStoryRenderer:", "Mpu ad failed to load " + i + " AdUnitId: " + adMpu.getAdUnitId());
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdLoaded() {
            Log.d("CNETArticleStoryRenderer:", "Mpu ad loaded.  AdUnitId: " + adMpu.getAdUnitId());
            adMpu.setVisibility(VISIBLE);
            adMpu.clearFocus();
            focus.requestFocus();
        }
    };
}

/**
 * Called when the LinearPanel reports layout. It sizes the gradient, positions the title over the
 * header, reveals the story, loads the body and turns the header frame's background black.
 */
@Override
public void onLaidOut() {
	int height = (int) (T.width() * ratio);
	// The gradient covers the lower half of the header, e.g. 405 px for an 810 px header.
	gradient.setLayoutParams(Tools.frameParam(LayoutParams.MATCH_PARENT, height/2, Gravity.BOTTOM));
    gradient.setBackgroundResource(R.drawable.bg_black_gradient);
	
	// Top padding of image height minus title height puts the title's bottom edge on the image's
	// bottom edge, e.g. 810 - 150 = 660 px.
	layout.setPadding(0, thumb.getHeight() - title.getHeight(), 0, 0);
	title.setVisibility(View.VISIBLE);
	story.setVisibility(View.VISIBLE);

	loadArticle();
	((View)gradient.getParent()).setBackgroundColor(UIFactory.black);
}

/**
 * Fills the news HTML template with CSS references and body content from HTMLExtractor plus author
 * fields, each null becoming an empty string. With no author every author field is empty, and with
 * an empty template nothing is loaded.
 */
private void loadArticle() {

	if (article != null) {
	    Author author = article.getAuthor();

        HTMLExtractor htmlExtractor = new HTMLExtractor(article.getBody());

		String htmlTemplate = CnetModel.getInstance().getNewsHtmlTemplate();
		if (!TextUtils.isEmpty(htmlTemplate)) {

            htmlTemplate = htmlTemplate.replace("${cssRefs}", Utils.blankIfNull(htmlExtractor.getCssRefs()));
            htmlTemplate = htmlTemplate.replace("${authorTwit}", author != null ? Utils.blankIfNull(author.getTwitter()) : "");
            htmlTemplate = htmlTemplate.replace("${mainBody}", Utils.blankIfNull(htmlExtractor.getBodyContent()));
            htmlTemplate = htmlTemplate.replace("${authorName}", author != null ? Utils.blankIfNull(author.getDisplayName()) : "");
            htmlTemplate = htmlTemplate.replace("${authorBio}", author != null ? Utils.blankIfNull(author.getBio()) : "");
            htmlTemplate = htmlTemplate.replace("${authorPic}", author != null ? Utils.blankIfNull(author.getPhoto()) : "");

			webView.setHtml(htmlTemplate);
			webView.resume();
		}
		
	}
}

public void setFragment(ArticleFragment fragment) {
    this.fragment = fragment;
}

public ArticleFragment getFragment() {
    return fragment;
}

public void setActionListener(ActionListener actionListener) {
    this.actionListener = actionListener;
}

/**
 * Second-stage callback; it keeps a reference to the renderer and to the first response whose
 * article gets the body.
 */
private static class ArticleBodyTaskListener implements RemoteCallback<String> {

    private final ArticleStoryRenderer articleStoryRenderer;
    private final ArticleResponse articleResponse;

    public ArticleBodyTaskListener(ArticleStoryRenderer articleStoryRenderer, ArticleResponse articleResponse) {
        this.articleStoryRenderer = articleStoryRenderer;
        this.articleResponse = articleResponse;
    }

    @Override
    public void onSuccess(String value) {
        Article article = articleResponse.getArticle();
        // With no article in the response nothing happens, so the spinner stays visible.
        if (article != null) {
            article.setBody(value);

            if (articleStoryRenderer.commentIdWrapper != null)
                articleStoryRenderer.commentIdWrapper.setCommentId(article.getIdForComment());

            // createView must come before setData, which fills the views it creates.
            articleStoryRenderer.createView();
            articleStoryRenderer.setData(article);
            articleStoryRenderer.spinner.setVisibility(GONE);
            articleStoryRenderer.articleBodyTask = null;
        }
    }

    @Override
    public void onFailure(RemoteException e) {
        String msg = "There was an error requesting the Article body: ";
        Log.e(TAG, msg, e);
        articleStoryRenderer.spinner.setVisibility(GONE);
        // The context is cast to CnetActivity to show the error; the null check guards only the
        // result of that cast.
        CnetActivity act = (CnetActivity) articleStoryRenderer.getContext();
        if (act != null) { act.showError(e); }
        articleStoryRenderer.articleBodyTask = null;
    }
}

/**
 * First-stage callback; on success it chains the body request instead of showing anything itself.
 */
private static class ArticleTaskListener implements RemoteCallback<ArticleResponse> {

    private final ArticleStoryRenderer articleStoryRenderer;

    public ArticleTaskListener(ArticleStoryRenderer articleStoryRenderer) {
        this.articleStoryRenderer = articleStoryRenderer;
    }

    @Override
    public void onSuccess(ArticleResponse result) {
        articleStoryRenderer.articleBodyTask = Requests.getBody(result, new ArticleBodyTaskListener(articleStoryRenderer, result));
        articleStoryRenderer.articleTask = null;

        // Ad unit ids are stored now so updateAds can use them once setData runs after the body
        // arrives.
        articleStoryRenderer.adUnitIds = result.getAdUnitIds();
    }

    @Override
    public void onFailure(RemoteException e) {
        articleStoryRenderer.spinner.setVisibility(GONE);
        CnetActivity act = (CnetActivity) articleStoryRenderer.getContext();
        if (act != null) { act.showError(e); }
        articleStoryRenderer.articleTask = null;
    }
}
}
