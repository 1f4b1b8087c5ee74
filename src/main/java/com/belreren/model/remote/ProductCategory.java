package com.belreren.model.remote;

import java.io.Serializable;

/**
 * A product category of the product finder, with the id of its best-of list. Serializable, as
 * it travels in an Intent extra.
 */
public class ProductCategory implements Serializable {

	/**
	 * Keep this value while field changes stay compatible, or an instance read back from an Intent
	 * extra fails to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Id of the category's best-of list.
	 */
	private String bestListId;
	private String icon;

	public ProductCategory() {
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

	public String getBestListId() {
		return bestListId;
	}

	public void setBestListId(String bestListId) {
		this.bestListId = bestListId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
