package com.belreren.model.remote;

/**
 * The product a product image gallery belongs to, by id only.
 */
public class TechProductOnlyId {

	/**
	 * Only the id is held; null until setId runs.
	 */
	private String id;

	public TechProductOnlyId() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
