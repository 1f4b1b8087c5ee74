package com.belreren.model.remote;

/**
 * A section of the navigation menu, holding its categories.
 */
public class Section {

	/**
	 * Null until setCategories runs; the copy constructor passes it on as it stands.
	 */
	private Categories categories;

	public Section() {
	}

	/**
	 * Copy constructor; the categories object is shared with the source, not duplicated, as in
	 * Category's copy constructor.
	 */
	public Section(Section section) {
		// A null section throws NullPointerException; a null categories field is copied as null.
		this.categories = section.getCategories();
	}

	public Categories getCategories() {
		return categories;
	}

	public void setCategories(Categories categories) {
		this.categories = categories;
	}
}
