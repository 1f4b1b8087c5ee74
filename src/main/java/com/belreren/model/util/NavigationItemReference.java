package com.belreren.model.util;

import com.belreren.model.remote.NavigationItem;

import java.util.List;

/**
 * wrapper class to be able to remove sub items from the parent list.
 * 
 */
public class NavigationItemReference {

	private final NavigationItem navigationItem;
	private final List<? extends NavigationItem> parent;

	public NavigationItemReference(NavigationItem navigationItem, List<? extends NavigationItem> parent) {
		super();
		this.navigationItem = navigationItem;
		this.parent = parent;
	}

	public NavigationItem getNavigationItem() {
		return navigationItem;
	}

	public List<? extends NavigationItem> getParent() {
		return parent;
	}

}
