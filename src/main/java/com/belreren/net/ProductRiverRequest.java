/*
 * Builds the request URL for a product listing under the "/productRiver" path and parses replies
 * as RiverResponse. The topic, paging, sort order, price range and selected facet options each
 * become query parameters. RiverRequest also constructs one of these for review rivers, but only
 * to borrow its prepareUrlString result.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.FilterOption;
import com.belreren.model.FiltersModel;
import com.belreren.model.FiltersOptionSet;
import com.belreren.model.ReviewsSorting;
import com.belreren.model.remote.RiverResponse;

public class ProductRiverRequest extends CnetRequest<RiverResponse> {

    /**
     * Zero means the first page, and prepareUrlString omits the start parameter in that case.
     */
    private int start = 0;
    /**
     * Shares RiverRequest.LIMIT (30), so product pages are the same size as news pages.
     */
    private int limit = RiverRequest.LIMIT;
    private String categoryId = null;
    private FiltersModel filters;
    private ReviewsSorting sorting;

    public ProductRiverRequest(String categoryId, ReviewsSorting sorting, FiltersModel filters, int start) {
        this.categoryId = categoryId;
        this.sorting = sorting;
        this.filters = filters;
        this.start = start;
        setParser(this, RiverResponse.class);
    }

    @Override
    protected String getEndPoint() {
        return super.getEndPoint() + "/productRiver";
    }

    @Override
    protected String prepareUrlString() {

        Uri.Builder builder = Uri.parse(getEndPoint()).buildUpon();
        builder.appendQueryParameter("topic", categoryId);

        // For example, start 30 adds start=30, while start 0 adds nothing.
        if (start > 0)
            builder.appendQueryParameter("start", Integer.toString(start));
        builder.appendQueryParameter("limit", Integer.toString(this.limit));
        addSortingParams(builder);
        // Sorting is added even without filters, but the price and facet parameters need a filters
        // model.
        if (filters != null) {
            addPriceFiltersParams(builder);
            addGenericFiltersParams(builder);
        }

        appendGlobalParams(builder);

        return builder.toString();
    }

    private void addPriceFiltersParams(Uri.Builder builder) {
        // minPrice is always sent once filters exist. maxPrice is sent only when the selected
        // maximum is below the top of the range, so a slider left at the top means no upper bound.
        // For example, with a range top of 5000, a selection of 5000 sends no maxPrice and a
        // selection of 800 sends maxPrice=800.
        builder.appendQueryParameter("minPrice", Integer.toString(filters.getSelectedMinValue()));
        if (filters.getSelectedMaxValue() < filters.getMaxRangeValue())
            builder.appendQueryParameter("maxPrice", Integer.toString(filters.getSelectedMaxValue()));
    }

    /**
     * Builds one value of the form "setId=opt;opt|setId=opt". It locks the filter set list while
     * iterating, so other code that synchronizes on the same list cannot change it partway through
     * the loop.
     */
    private void addGenericFiltersParams(Uri.Builder builder) {
        StringBuilder s = new StringBuilder();
        synchronized (filters.getFilterSets()) {
            for (int i = 0; i < filters.getFilterSets().size(); i++) {
                FiltersOptionSet set = filters.getFilterSets().get(i);
                if (set.hasSelection()) {
                    StringBuilder ss = new StringBuilder();
                    ss.append(set.getId()).append("=");
                    for (int j = 0; j < set.getOptions().size(); j++) {
                        FilterOption option = set.getOptions().get(j);
                        if (option.isSelected()) {
                            ss.append(option.getId()).append(";");
                        }
                    }
                    // The last character appended is the ';' after the final selected option, and
                    // it becomes the '|' that separates sets.
                    ss.replace(ss.length() - 1, ss.length(), "|");
                    s.append(ss.toString());
                }
            }
        }

        // For example, set "brand" with options a and b selected and set "size" with x selected
        // gives "brand=a;b|size=x" once the final '|' is dropped.
        if (s.length() > 0) {
            // remove last '|' if any filters is present.
            s.replace(s.length() - 1, s.length(), "");
            builder.appendQueryParameter("filter", s.toString());
        }
    }

    /**
     * Turns each sorting choice into the server's "field direction" string. A null sorting, or a
     * value with no case, adds no sort parameter.
     */
    private void addSortingParams(Uri.Builder builder) {
        if (sorting != null) {
            switch (sorting) {
                case DEFAULT:
                    builder.appendQueryParameter("sort", "popularity desc");
                    break;

                case PRICE_LOW_TO_HIGH:
                    builder.appendQueryParameter("sort", "lowPrice asc");
                    break;

                case PRICE_HIGH_TO_LOW:
                    builder.appendQueryParameter("sort", "lowPrice desc");
                    break;

                case RATING_LOW_TO_HIGH:
                    builder.appendQueryParameter("sort", "edRating asc");
                    break;

                case RATING_HIGH_TO_LOW:
                    builder.appendQueryParameter("sort", "edRating desc");
                    break;
            }
        }
    }

}
