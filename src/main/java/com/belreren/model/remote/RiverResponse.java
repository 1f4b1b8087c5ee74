/*
 * Result of a river request: the River payload, ad unit ids and a product category from JSON, plus
 * two values that Jackson ignores and code sets, the search term and an appending flag.
 */
package com.belreren.model.remote;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class RiverResponse {

	private River river;
	private AdUnitIds adUnitIds;
	
	/**
	 * Set in code after parsing, because JsonIgnore keeps Jackson from filling it.
	 */
	@JsonIgnore
	private String searchTerm;
	
	/**
	 * Starts false; only setAppending changes it, since Jackson ignores it.
	 */
	@JsonIgnore
	private boolean appending;
	
	private ProductCategory productCategory;


	/******************************************************************************
	 * Class Methods
	 *****************************************************************************/
	public River getRiver() {
		return river;
	}

	public void setRiver(River river) {
		this.river = river;
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	public boolean isAppending() {
		return appending;
	}

	public void setAppending(boolean appending) {
		this.appending = appending;
	}

	public AdUnitIds getAdUnitIds() {
		return adUnitIds;
	}

	/**
	 * This method and setAdUnitIds below both write the same adUnitIds field, so either spelling
	 * has the same effect.
	 */
	public void setAdUnitsIds(AdUnitIds adUnitsIds) {
		this.adUnitIds = adUnitsIds;
	}


	public ProductCategory getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(ProductCategory productCategory) {
		this.productCategory = productCategory;
	}

	public void setAdUnitIds(AdUnitIds adUnitIds) {
		this.adUnitIds = adUnitIds;
	}

}
