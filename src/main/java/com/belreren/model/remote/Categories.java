package com.belreren.model.remote;

import java.util.List;

/**
 * Wrapper of the categories of a navigation section. The list is changed in place (entries
 * added and removed).
 */
public class Categories {

	private List<Category> categories;

	public Categories() {
	}

	public List<Category> getCategories() {
		return categories;
	}

	/**
	 * The list is kept, not copied, so the caller's changes show here.
	 */
	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}
}
