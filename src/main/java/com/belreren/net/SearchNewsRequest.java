/*
 * Runs a keyword search over "/river", sorted by score and optionally narrowed to one content
 * type. When appending, the start offset comes from the model's current search results. The parsed
 * response is tagged with the search term and the append flag, so the receiver knows whether to
 * merge or replace.
 */
package com.belreren.net;

import android.net.Uri;

import com.belreren.model.AssetType;
import com.belreren.model.CnetModel;
import com.belreren.model.SearchResultSet;
import com.belreren.model.remote.NewsItem;
import com.belreren.model.remote.RiverResponse;
import com.evlalio.net.RemoteException;
import com.evlalio.util.ParseException;

public class SearchNewsRequest extends CnetRequest<RiverResponse> {

    private int start = 0;
    private int limit = RiverRequest.LIMIT;
    private String searchTerm;
    private AssetType assetType;
    private boolean replaceData;

    public SearchNewsRequest(String searchTerm, AssetType assetType, boolean replaceData) {
        this.assetType = assetType;
        this.searchTerm = searchTerm;
        this.replaceData = replaceData;
        setParser(this, RiverResponse.class);
    }

    @Override
    protected void init() {
        // A fresh search keeps start at 0; appending continues from the number of results already
        // held.
        if (!replaceData) {
            start = calculateStart();
        }
    }

    @Override
    protected String getEndPoint() {
        return super.getEndPoint() + "/river";
    }

    @Override
    protected String prepareUrlString() {

        Uri.Builder builder = Uri.parse(getEndPoint()).buildUpon();
        builder.appendQueryParameter("limit", Integer.toString(limit));
        builder.appendQueryParameter("sort", "score");

        if (assetType != null)
            builder.appendQueryParameter("contentTypes", assetType.CTYPE);

        if (searchTerm != null)
            builder.appendQueryParameter("keyword", searchTerm);

        // Both 0 and the -1 that calculateStart returns when there are no results leave out start,
        // so the server returns the first page.
        if (start > 0)
            builder.appendQueryParameter("start", Integer.toString(start));

        appendGlobalParams(builder);

        return builder.toString();
    }

    /**
     * Reads the count while locking the items list, and returns -1 when there is no result set or
     * no list. For example, 30 held items gives start=30.
     */
    private int calculateStart() {
        SearchResultSet<NewsItem> searchedNews = CnetModel.getInstance().getCurrentSearchItems();
        if (searchedNews != null && searchedNews.getItems() != null) {
            synchronized (searchedNews.getItems()) {
                return searchedNews.getItems().size();
            }
        }
        return -1;
    }

    @Override
    protected RiverResponse processData(String str) throws ParseException, RemoteException {
        RiverResponse response = super.processData(str);
        response.setSearchTerm(searchTerm);
        // The appending flag is the inverse of replaceData, which tells the receiver how to
        // combine results.
        response.setAppending(!replaceData);
        return response;
    }

}
