package com.belreren.model.remote;

import java.util.List;

/**
 * Jackson model of one facet group of a product search (the brands, or another filter), with
 * its values. FacetGroupConverter turns it into a FiltersOptionSet.
 */
public class FacetGroup {

	private String id;
	private String name;
	/**
	 * The values become the options of the FiltersOptionSet; null when the feed sends none.
	 */
	private List<FacetValue> values;

	public FacetGroup() {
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

	public List<FacetValue> getValues() {
		return values;
	}

	public void setValues(List<FacetValue> values) {
		this.values = values;
	}
}
