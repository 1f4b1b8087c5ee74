/*
 * Serializable wrapper around a list of Subcategory entries; the list is null until set, and the
 * setter and getter store and hand back the same list object.
 */
package com.belreren.model.remote;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper of the subcategories of a navigation category.
 */
public class Subcategories implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Subcategory> subcategories;

	public Subcategories() {
	}

	public List<Subcategory> getSubcategories() {
		return subcategories;
	}

	public void setSubcategories(List<Subcategory> subcategories) {
		this.subcategories = subcategories;
	}
}
