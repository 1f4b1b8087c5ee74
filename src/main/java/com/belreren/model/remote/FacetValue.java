package com.belreren.model.remote;

/**
 * Jackson model of one value of a facet group, with the number of products that have it.
 * FacetValueConverter turns it into a FilterOption.
 */
public class FacetValue {

	private String id;
	private String name;
	/**
	 * Number of products with this value, 0 when omitted; it becomes the FilterOption's count.
	 */
	private int count;

	public FacetValue() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
