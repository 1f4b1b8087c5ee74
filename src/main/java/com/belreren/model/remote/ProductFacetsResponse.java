/*
 * Wrapper for a response holding one searchFacets object; the explicit JsonProperty keeps that key
 * bound even if the field is renamed.
 */
package com.belreren.model.remote;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProductFacetsResponse {

	@JsonProperty("searchFacets")
	private SearchFacets searchFacets;

	public SearchFacets getSearchFacets() {
		return searchFacets;
	}

	public void setSearchFacets(SearchFacets searchFacets) {
		this.searchFacets = searchFacets;
	}
}
