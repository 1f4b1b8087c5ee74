package com.belreren.model.remote;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One page of a river: the items and the paging counts. The JSON key of the list is "item"
 * (singular), as in HeaderFeedItems.
 */
public class RiverItemList {

	/**
	 * numFound counts all matches, numReturned only this page: 50 found, 10 returned.
	 */
	private int numFound;

	private int numReturned;

	/**
	 * Without this name Jackson would look for "items" and leave the list null.
	 */
	@JsonProperty("item")
	private List<RiverItem> items;

	public RiverItemList() {
	}

	public int getNumFound() {
		return numFound;
	}

	public void setNumFound(int numFound) {
		this.numFound = numFound;
	}

	public int getNumReturned() {
		return numReturned;
	}

	public void setNumReturned(int numReturned) {
		this.numReturned = numReturned;
	}

	public List<RiverItem> getItems() {
		return items;
	}

	public void setItems(List<RiverItem> items) {
		this.items = items;
	}
}
