/*
 * Jackson wrapper around the list of river items, read from the "items" key; the accessors use the
 * name RiverItemList while the key stays "items", and toString prints that list.
 */
package com.belreren.model.remote;

import com.fasterxml.jackson.annotation.JsonProperty;

public class River {

	@JsonProperty("items")
	private RiverItemList items;

	/******************************************************************************
	 * Class Methods
	 *****************************************************************************/
	public RiverItemList getRiverItemList() {
		return items;
	}

	public void setRiverItemList(RiverItemList riverItemList) {
		this.items = riverItemList;
	}

	@Override
	public String toString() {
		return "River [items=" + items + "]";
	}

}
