package com.belreren.model;

import java.util.List;

/**
 * One page of results: its items, the total the server reports and how many it returned. A
 * ResultSet accumulates such pages; an appending page is added to the items already held.
 */
public class ItemResultSet<T> {
	/**
	 * total is the server's count over all pages; numReturned is this page only.
	 */
	private int		total;
	private int		numReturned;
	private List<T>	items;
	/**
	 * When true the items join those already held.
	 */
	private boolean	appending;

	public ItemResultSet() {
	}

	public int getTotal() { return total; }
	public void setTotal(int total) { this.total = total; }

	public void setNumReturned(int numReturned) { this.numReturned = numReturned; }

	public List<T> getItems() { return items; }
	public void setItems(List<T> items) { this.items = items; }

	public boolean isAppending() { return appending; }
	public void setAppending(boolean appending) { this.appending = appending; }
}
