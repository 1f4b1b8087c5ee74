/*
 * Top-level wrapper that Jackson fills from a response whose one mapped property is
 * productCategories.
 */
package com.belreren.model.remote;

public class ProductCategoriesResponse {

	private ProductCategories productCategories;

	public ProductCategories getProductCategories() {
		return productCategories;
	}

	public void setProductCategories(ProductCategories productCategories) {
		this.productCategories = productCategories;
	}

	
	
	
	
}
