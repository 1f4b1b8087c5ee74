package com.belreren.model.remote;

/**
 * The price facet of a product search: the highest price, the top of the price filter.
 */
public class FacetPrice {

	/**
	 * The highest price of the results; it caps the price filter.
	 */
	private int value;

	public FacetPrice() {
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
