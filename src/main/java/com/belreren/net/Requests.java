/*
 * Static entry points for the app's remote calls. Most methods build a request object, hand it to
 * a RemoteTask bound to the caller's callback, and return that task as a Cancellable so the caller
 * can abort it. The login family all use LoginRequest and differ only in the Action and the fields
 * they set. The HTML template and Facebook tasks are started directly instead of through
 * RemoteTask. getPredictiveWords and both getBody overloads return null without starting anything
 * when their input is missing, so callers must check for null.
 */
package com.belreren.net;

import com.belreren.controls.FacebookFascade;
import com.belreren.model.AssetType;
import com.belreren.model.CnetModel;
import com.belreren.model.LoginResult;
import com.belreren.model.remote.ArticleResponse;
import com.belreren.model.remote.ConfigResponse;
import com.belreren.model.remote.GalleryResponse;
import com.belreren.model.remote.HeaderFeedResponse;
import com.belreren.model.remote.NavigationItem;
import com.belreren.model.remote.NavigationResponse;
import com.belreren.model.remote.ProductCategoriesResponse;
import com.belreren.model.remote.ProductFacetsResponse;
import com.belreren.model.remote.ReviewStoryResponse;
import com.belreren.model.remote.RiverResponse;
import com.belreren.model.remote.VideoStoryResponse;
import com.belreren.tracking.Omnimap;
import com.evlalio.android.util.RemoteTask;
import com.evlalio.net.RemoteCallback;
import com.evlalio.util.AsyncCallback;
import com.evlalio.util.Cancellable;
import com.evlalio.util.Utils;

import java.util.List;

public final class Requests {

    /**
     * Package-visible, so other classes in this package can read them.
     */
    static final String    TAG   = "CNET:Request";
    static final boolean   DEBUG = false;

    /**
     * Restores a session from stored permanent and session tokens (RESTORE) without asking for
     * credentials.
     */
    public static Cancellable login(String permToken, String sessToken, RemoteCallback<LoginResult> call) {
        LoginRequest request = new LoginRequest(LoginRequest.Action.RESTORE);
        request.setSessToken(sessToken);
        request.setPermToken(permToken);

        return new RemoteTask<LoginResult>(call).execute(request);
    }
    
    /**
     * Signs in with email and password (AUTHENTICATE); isRemember is passed on to the request.
     */
    public static Cancellable doLogin(String email, String password, boolean isRemember, RemoteCallback<LoginResult> call) {
        LoginRequest request = new LoginRequest(email, password, LoginRequest.Action.AUTHENTICATE);
        request.setRemember(isRemember);

        return new RemoteTask<LoginResult>(call).execute(request);
    }
        
    /**
     * Registers a new account (CREATE_USER) with username, email and password together.
     */
    public static Cancellable createUser(String username, String email, String password, RemoteCallback<LoginResult> call) {
        LoginRequest request = new LoginRequest(username, email, password, LoginRequest.Action.CREATE_USER);

        return new RemoteTask<LoginResult>(call).execute(request);
    }

    /**
     * Sends a chosen username together with a registration id (USERNAME action).
     */
    public static Cancellable createUsername(String username, String regId, RemoteCallback<LoginResult> call) {
        LoginRequest request = new LoginRequest(LoginRequest.Action.USERNAME);
        request.setUsername(username);
        request.setRegId(regId);

        return new RemoteTask<LoginResult>(call).execute(request);
    }

    /**
     * Asks the server about a username (CHECK_USERNAME) without creating anything.
     */
    public static Cancellable checkUser(String username, RemoteCallback<LoginResult> call) {
        LoginRequest request = new LoginRequest(LoginRequest.Action.CHECK_USERNAME);
        request.setUsername(username);
        
        return new RemoteTask<LoginResult>(call).execute(request);
    }

    public static Cancellable resetPassword(String email, RemoteCallback<LoginResult> call) {
        LoginRequest request = new LoginRequest(email, LoginRequest.Action.RESET_PASS);

        return new RemoteTask<LoginResult>(call).execute(request);
    }

    /**
     * Asks the server to send a confirmation email for the given registration id.
     */
    public static Cancellable sendConfirmEmail(String regId, RemoteCallback<LoginResult> call) {
        LoginRequest request = new LoginRequest(LoginRequest.Action.SEND_EMAIL);
        request.setRegId(regId);

        return new RemoteTask<LoginResult>(call).execute(request);
    }

    public static Cancellable getNavigation(RemoteCallback<NavigationResponse> call) {
        return new RemoteTask<NavigationResponse>(call).execute(new NavigationRequest());
    }
    
    public static Cancellable getProductCategories(RemoteCallback<ProductCategoriesResponse> call) {
        return new RemoteTask<ProductCategoriesResponse>(call).execute(new ProductCategoriesRequest());
    }
    
    public static Cancellable getHeaderItems(RemoteCallback<HeaderFeedResponse> call) {
        return new RemoteTask<HeaderFeedResponse>(call).execute(new HeaderFeedRequest());
    }

    /**
     * When more is true, RiverRequest pages on from the items the model already holds instead of
     * loading the first page.
     */
    public static Cancellable getNews(CnetModel model, NavigationItem nav, boolean more, RemoteCallback<RiverResponse> call) {
        return new RemoteTask<RiverResponse>(call).execute(new RiverRequest(model, nav, more));
    }

    public static Cancellable getArticleStory(String slug, RemoteCallback<ArticleResponse> call) {
        return new RemoteTask<ArticleResponse>(call).execute(new ArticleRequest(slug));
    }

    /**
     * Slugs come last because they are varargs; VideoStoryRequest only requests the first one.
     */
    public static Cancellable getVideoSource(RemoteCallback<VideoStoryResponse> call, String... slugs) {
        return new RemoteTask<VideoStoryResponse>(call).execute(new VideoStoryRequest(slugs));
    }
    
    /**
     * The template task takes the callback itself and is returned as the Cancellable once it has
     * started.
     */
    public static Cancellable getHtmlTemplates(AsyncCallback<String[]> call) {
        HtmlTemplateRequest task = new HtmlTemplateRequest(call);
        task.execute();
        return task;

    }

    public static Cancellable postToFacebook(FacebookFascade facebook, String msg, FacebookFascade.FacebookLink link,
                                             AsyncCallback<Void> call) {
        FacebookPost facebookPost = new FacebookPost(facebook, msg, link);
        // The callback is set before execute, so it is already in place when the post completes.
        facebookPost.setCallback(call);
        facebookPost.execute();
        return facebookPost;
    }

    /**
     * A UPC lookup shares the techproduct endpoint and response type with getReviewStory.
     */
    public static Cancellable getUpcItems(String upc, RemoteCallback<ReviewStoryResponse> call) {
        return new RemoteTask<ReviewStoryResponse>(call).execute(new UpcItemsRequest(upc));
    }

    public static Cancellable getGallery(String slug, RemoteCallback<GalleryResponse> call) {
        return new RemoteTask<GalleryResponse>(call).execute(new GalleryRequest(slug));
    }


    public static Cancellable getReviewStory(String slug, RemoteCallback<ReviewStoryResponse> call) {
        return new RemoteTask<ReviewStoryResponse>(call).execute(new ReviewStoryRequest(slug));
    }

    /**
     * Returns null and sends nothing when Utils.isEmpty reports the term empty.
     */
    public static Cancellable getPredictiveWords(String term, RemoteCallback<List<String>> call) {
        if (Utils.isEmpty(term))
            return null;
        else
            return new RemoteTask<List<String>>(call).execute(new PredictiveWordRequest(term));
    }

    /**
     * With replaceData false, the search appends to the current results and starts paging from
     * their count.
     */
    public static Cancellable search(String term, AssetType assetType, boolean replaceData, RemoteCallback<RiverResponse> call) {
        return new RemoteTask<RiverResponse>(call).execute(new SearchNewsRequest(term, assetType, replaceData));
    }

    public static Cancellable getFilters(String topicId, RemoteCallback<ProductFacetsResponse> call) {
        return new RemoteTask<ProductFacetsResponse>(call).execute(new FiltersRequest(topicId));
    }

    public static Cancellable getTrackingMaps(RemoteCallback<Omnimap> call) {
        return new RemoteTask<Omnimap>(call).execute(new OmnitureMapRequest());
    }

    /**
     * Fetches the article's body text from its separate body URL. It returns null with no request
     * when the response, the article or its URL is missing or empty.
     */
    public static Cancellable getBody(ArticleResponse articleResponse, RemoteCallback<String> call) {
        
        if(articleResponse != null && articleResponse.getArticle() != null && 
                !Utils.isEmpty(articleResponse.getArticle().getBodyUrl())) {
            String url = articleResponse.getArticle().getBodyUrl();
            return new RemoteTask<String>(call).execute(new BodyRequest(url));
        }
        
        return null;
    }

    /**
     * Same as the article overload, but it reads the body URL from the tech review.
     */
    public static Cancellable getBody(ReviewStoryResponse reviewResponse, RemoteCallback<String> call) {

        if(reviewResponse != null && reviewResponse.getTechreview() != null &&
                !Utils.isEmpty(reviewResponse.getTechreview().getBodyUrl())) {
            String url  = reviewResponse.getTechreview().getBodyUrl();
            return new RemoteTask<String>(call).execute(new BodyRequest(url));
        }
        
        return null;
    }

    public static Cancellable getConfig(String bundleId, RemoteCallback<ConfigResponse> call) {
        return new RemoteTask<ConfigResponse>(call).execute(new ConfigRequest(bundleId));
    }
}
