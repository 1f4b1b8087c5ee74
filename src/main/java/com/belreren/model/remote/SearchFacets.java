/*
 * Jackson-bound holder for the facets of a search response: one price facet, one brands group and
 * a list of further groups.
 */
package com.belreren.model.remote;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SearchFacets {
	@JsonProperty("price")
	private FacetPrice price;

	@JsonProperty("brands")
	private FacetGroup brands;

	/**
	 * Read from the singular JSON key "other", and stays null when that key is absent.
	 */
	@JsonProperty("other")
	private List<FacetGroup> others;

	public FacetPrice getPrice() {
		return price;
	}

	public void setPrice(FacetPrice price) {
		this.price = price;
	}

	public FacetGroup getBrands() {
		return brands;
	}

	public void setBrands(FacetGroup brands) {
		this.brands = brands;
	}

	public List<FacetGroup> getOthers() {
		return others;
	}

	public void setOthers(List<FacetGroup> others) {
		this.others = others;
	}
}
