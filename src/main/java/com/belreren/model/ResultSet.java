/*
 * Accumulates paged results. Each consumeResults call takes the server total from the page and
 * appends its items, so hasMoreDataAvailable reports whether more pages remain. reset() and
 * clear() empty the set and drop the last page.
 */
package com.belreren.model;

import com.evlalio.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResultSet<T> {
	private int					 total		= 0;
	/**
	 * Starts as the shared empty list, which cannot take additions; consumeResults replaces it
	 * before appending.
	 */
	private List<T>				 items		= Collections.emptyList();
	private ItemResultSet<T>	 lastResult	= null;
	
	public ResultSet() {
		reset();
	}
	
	public int getTotal() { return total; }
	public void setTotal(int total) { this.total = total; }
	
	public List<T> getItems() { return items; }
	public void setItems(List<T> items) { this.items = items != null ? items : Collections.<T>emptyList(); }
	
	public ItemResultSet<T> getLastResult() { return lastResult; }
	public void setLastResult(ItemResultSet<T> lastResult) { this.lastResult = lastResult; }
	
	public int getItemCount() { return items == null ? -1 : items.size(); }
	
	/**
	 * For example, 20 items held against a total of 50 gives true.
	 */
	public boolean hasMoreDataAvailable() { return items != null && getItemCount() < getTotal(); }
	
	public void reset() {
		items = Collections.<T>emptyList();
		setTotal(0);
		setLastResult(null);
	}
	
	public void clear() {
		items.clear();
		setTotal(0);
		setLastResult(null);
	}
	
	public void consumeResults(ItemResultSet<T> set) {
		if (set == null) {
			this.lastResult = null;
		} else {
			// The total is taken from every page, even one with no items.
			this.total = set.getTotal();
			List<T> setItems = set.getItems();
			if (!Utils.isEmpty(setItems)) {
				// The identity check catches the shared empty list that reset and setItems(null)
				// install, and replaces it with an ArrayList copy of the page.
				if (this.items == null ||this.items == Collections.EMPTY_LIST) {
					this.items = new ArrayList<T>(setItems);
				} else {
					this.items.addAll(setItems);
				}
			}
			this.lastResult = set;
		}
	}
	
}
