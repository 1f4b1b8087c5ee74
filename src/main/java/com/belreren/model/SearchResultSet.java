package com.belreren.model;

/**
 * The results of a search: the pages received so far and the term they were searched for.
 */
public class SearchResultSet<T> extends ResultSet<T> {
	/**
	 * The term these results answer; null until set.
	 */
	private String searchTerm;

	public SearchResultSet() {
		super();
	}

	public String getSearchTerm() { return searchTerm; }
	public void setSearchTerm(String searchTerm) { this.searchTerm = searchTerm; }
}
