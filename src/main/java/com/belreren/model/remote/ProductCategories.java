/*
 * Wraps the product category list of a response. The list is stored and returned as given, not
 * copied, and may be null.
 */
package com.belreren.model.remote;

import java.util.List;

/**
 * Wrapper of the product categories list.
 */
public class ProductCategories {

	private List<ProductCategory> categories;

	public ProductCategories() {
	}

	public List<ProductCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<ProductCategory> categories) {
		this.categories = categories;
	}
}
