/*
 * A pair of search callbacks: one receives a SearchResultSet of NewsItem on success, the other
 * receives the RemoteException on failure.
 */
package com.belreren.events;

import com.belreren.model.SearchResultSet;
import com.belreren.model.remote.NewsItem;
import com.evlalio.net.RemoteException;

public interface SearchListener {
	
	public void onSearchResults(SearchResultSet<NewsItem> result);
	
	public void onSearchFailure(RemoteException be);
}
