/*
 * Iterates the categories of all sections, and with Type.ALL their subcategories too, listing each
 * category right before its own subcategories. The constructor flattens the tree into references
 * that pair each item with the list holding it. This lets remove drop an item both from the flat
 * list and from its parent list in the tree. Changes made to the tree after construction are not
 * seen.
 */
package com.belreren.model.util;

import com.belreren.model.remote.Category;
import com.belreren.model.remote.NavigationItem;
import com.belreren.model.remote.Section;
import com.belreren.model.remote.Sections;
import com.belreren.model.remote.Subcategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NavigationIterator implements Iterator<NavigationItem> {

	/**
	 * Set by next; calling remove before any next fails in the internal iterator first.
	 */
	private NavigationItemReference lastReturned = null;

	private final List<NavigationItemReference> plainList;

	private final Iterator<NavigationItemReference> internalIterator;

	public NavigationIterator(Sections sections, Type type) {
		plainList = new ArrayList<>();

		if (sections != null && sections.getSections() != null) {
			for (Section section : sections.getSections()) {
				addCategories(plainList, section, type);
			}
		}

		internalIterator = plainList.iterator();
	}

	private void addCategories(List<NavigationItemReference> list, Section section, NavigationIterator.Type type) {

		if (section.getCategories() != null && section.getCategories().getCategories() != null) {
			for (Category category : section.getCategories().getCategories()) {
				plainList.add(new NavigationItemReference(category, section.getCategories().getCategories()));
				addSubCategories(list, category, type);
			}
		}
	}

	private void addSubCategories(List<NavigationItemReference> list, Category category, NavigationIterator.Type type) {
		if (type == Type.ALL) {
			if (category.getSubcategories() != null && category.getSubcategories().getSubcategories() != null) {
				for (Subcategory subcategory : category.getSubcategories().getSubcategories()) {
					plainList
							.add(new NavigationItemReference(subcategory, category.getSubcategories().getSubcategories()));
				}
			}
		}
	}

	@Override
	public boolean hasNext() {
		return internalIterator.hasNext();
	}

	@Override
	public NavigationItem next() {
		lastReturned = internalIterator.next();
		return lastReturned.getNavigationItem();
	}

	@Override
	public void remove() {
		internalIterator.remove();
		// Edits the live parent list, which must be modifiable; removing a category leaves its
		// subcategory entries in the flat list, so they are still returned.
		lastReturned.getParent().remove(lastReturned.getNavigationItem());
	}

	public enum Type {
		ONLY_CATEGORIES, ALL,
	}
}
