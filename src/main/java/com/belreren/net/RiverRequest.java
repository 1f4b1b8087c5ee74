/*
 * Loads one page of a news river or, for review categories, a product river. init reads the model
 * and the navigation item to set the paging state and to choose among three URL sources:
 * ProductRiverRequest, the item's own feed URL, or the default "/river" endpoint. prepareUrlString
 * then builds from that state. When appending, paging uses a timestamp one second before the last
 * loaded item if one can be parsed, and the item count otherwise.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.CnetModel;
import com.belreren.model.FiltersModel;
import com.belreren.model.ReviewsSorting;
import com.belreren.model.remote.NavigationItem;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.RiverResponse;
import com.belreren.parsers.Parsers;
import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;
import com.evlalio.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class RiverRequest extends CnetRequest<RiverResponse> {

    /**
     * SimpleDateFormat is not thread-safe, so init formats with its own copy of this instance.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Page size, also used by ProductRiverRequest and SearchNewsRequest.
     */
    public static final int LIMIT = 30;

    private int start = 0;
    private int limit = LIMIT;
    private final boolean append;
    private final CnetModel model;
    /**
     * Set only for non-home items that use their own feed URL; while it is null, the default
     * endpoint is used.
     */
    private String url;
    private NavigationItem data;
    /**
     * When set, this replaces start as the paging key in news URLs.
     */
    private String startTimeOffset;
    private boolean fetchReviews;

    public RiverRequest(CnetModel model, NavigationItem nav, boolean append) {
        this.model = model;
        this.data = nav;
        this.append = append;
        setParser(this, RiverResponse.class);
    }

    @Override
    protected String getEndPoint() {
        return super.getEndPoint() + "/river";
    }

    protected void init() {

        // For example, with 30 items already loaded, start becomes 30. If the last item's
        // timestamp parses, the offset is one second earlier in UTC, so a time ending ...153000
        // becomes ...152958 after the 1000 ms subtraction only if it ended ...152959; in general
        // the seconds field drops by one.
        if (append) {
            start = model.getCurrentNewsCount();
            NewsItem lastItem = model.getLastNewItem();
            if (lastItem != null) {
                Date lastNewsDate = Parsers.parseDate(lastItem.getTimestamp());
                if (lastNewsDate != null) {
                    // one second before the last loaded item
                    Date offset = new Date(lastNewsDate.getTime() - 1000);
                    // A clone is taken so that setTimeZone does not change the shared static
                    // instance.
                    SimpleDateFormat fm = (SimpleDateFormat) DATE_FORMAT.clone();
                    fm.setTimeZone(TimeZone.getTimeZone("UTC")); // as Parsers reads the feed's dates
                    startTimeOffset = fm.format(offset);
                }
            }
        }

        if (data != null) {
            // Filters and product-finder items both switch to reviews, and only other items fall
            // through to the feed URL. An absolute http URL is used as given; a relative one is
            // appended to the base endpoint without "/river", so "/foo" becomes base + "/foo".
            if (!data.isHome()) {
                // River is reviews
                if (data.allowsFilters()) {
                    fetchReviews = true;
                } else if (data.isFromProductFinder()) {
                    fetchReviews = true;
                } else if (!Utils.isEmpty(data.getFeedURL())) {
                    if (data.getFeedURL().startsWith("http"))
                        url = data.getFeedURL();
                    else
                        url = super.getEndPoint() + data.getFeedURL();
                }

            }
        }

        // Runs last, so a best-list view always loads news, whatever route the navigation item
        // chose.
        if (model.isOnlyBest() && !Utils.isEmpty(model.getBestListId())) {
            // Force it to load only best list news (not reviews)
            fetchReviews = false;
        }
    }

    @Override
    protected String prepareUrlString() {
        return (fetchReviews) ? prepareUrlReviews() : prepareUrlNews();
    }

    protected String prepareUrlReviews() {
        ReviewsSorting sorting = model.getSelectedSortingOptions();
        FiltersModel filters = model.getSelectedFilterOptions();
        // data is non-null here, because fetchReviews is only set to true inside the data null
        // check.
        String categoryId = data.getProductNodeId();
        // The nested request is built only for its URL and never executed. It receives the
        // count-based start, not the time offset.
        return new ProductRiverRequest(categoryId, sorting, filters, start).prepareUrlString();
    }

    protected String prepareUrlNews() {
        Uri.Builder builder;
        if (url != null) {
            // A feed URL gets no limit parameter; only the default endpoint adds one.
            builder = Uri.parse(url.toString()).buildUpon();
        } else {
            builder = Uri.parse(getEndPoint()).buildUpon();
            builder.appendQueryParameter("limit", Integer.toString(limit));
        }

        // The time offset takes precedence. Without it, start is sent even when it is 0.
        if (startTimeOffset != null) {
            builder.appendQueryParameter("endStartDate", startTimeOffset);
        } else if (start > -1) {
            builder.appendQueryParameter("start", Integer.toString(start));
        }


        if (model.isOnlyBest() && !Utils.isEmpty(model.getBestListId())) {
            // Append collection - best list
            builder.appendQueryParameter("collection", model.getBestListId());
        }

        appendGlobalParams(builder);
        return builder.toString();
    }

    protected RiverResponse processData(String str) throws ParseException, RemoteException {
        return super.processData(str);
    }

}
