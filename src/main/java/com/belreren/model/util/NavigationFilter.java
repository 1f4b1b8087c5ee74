/*
 * Builds filtered copies of a navigation tree of sections, categories and subcategories, creating
 * new lists rather than editing the input's lists. filterCategory drops, in every section, each
 * category whose name equals the given one, with or without case. filterByDevice keeps only the
 * categories, and within them the subcategories, whose device string mentions the phone or tablet
 * tag. Each public method creates a new NavigationResponse and section list and hands each section
 * to a private overload, which copies the Section and rebuilds its category list.
 */
package com.belreren.model.util;

import com.belreren.model.remote.Categories;
import com.belreren.model.remote.Category;
import com.belreren.model.remote.NavigationItem;
import com.belreren.model.remote.NavigationResponse;
import com.belreren.model.remote.Section;
import com.belreren.model.remote.Sections;
import com.belreren.model.remote.Subcategories;
import com.belreren.model.remote.Subcategory;

import java.util.ArrayList;

/**
 * Navigation filter. Builds filtered copies of a navigation response, either
 * without a named category or with only the items meant for the device type.
 * 
 */
public class NavigationFilter {
	public static NavigationResponse filterCategory(NavigationResponse navigation, String categoryName,
			boolean caseSensitive) {

		NavigationResponse result = new NavigationResponse();
		Sections resultSections = new Sections();
		result.setSections(resultSections);
		resultSections.setSections(new ArrayList<Section>());

		// Requires non-null sections and a non-null section list, or this throws
		// NullPointerException.
		for (Section section : navigation.getSections().getSections()) {
			resultSections.getSections().add(filterCategory(section, categoryName, caseSensitive));
		}
		return result;
	}

	private static Section filterCategory(Section section, String categoryName, boolean caseSensitive) {
		// Every section is kept, even when all of its categories are filtered out.
		Section result = new Section(section);
		Categories resultCategories = new Categories();
		resultCategories.setCategories(new ArrayList<Category>());
		result.setCategories(resultCategories);

		for (Category category : section.getCategories().getCategories()) {
			if (caseSensitive) {
				// A null categoryName never matches, so nothing is removed; a null category name
				// throws.
				if (!category.getName().equals(categoryName)) {
					resultCategories.getCategories().add(category);
				}
			} else {
				if (!category.getName().equalsIgnoreCase(categoryName)) {
					resultCategories.getCategories().add(category);
				}
			}
		}
		return result;
	}

	public static NavigationResponse filterByDevice(NavigationResponse navigation, boolean isTablet) {
		NavigationResponse result = new NavigationResponse();
		Sections resultSections = new Sections();
		result.setSections(resultSections);
		resultSections.setSections(new ArrayList<Section>());
		for (Section section : navigation.getSections().getSections()) {
			resultSections.getSections().add(filterByDevice(section, isTablet));
		}
		return result;
	}

	private static Section filterByDevice(Section section, boolean isTablet) {
		Section result = new Section(section);
		Categories resultCategories = new Categories();
		resultCategories.setCategories(new ArrayList<Category>());
		result.setCategories(resultCategories);
		for (Category category : section.getCategories().getCategories()) {
			if (isValid(category, isTablet)) {
				// Kept categories are copied and their subcategories filtered, whereas
				// filterCategory adds the original Category objects.
				resultCategories.getCategories().add(filterByDevice(category, isTablet));
			}
		}
		return result;
	}

	private static Category filterByDevice(Category category, boolean isTablet) {
		Category result = new Category(category);
		result.setSubcategories(new Subcategories());
		result.getSubcategories().setSubcategories(new ArrayList<Subcategory>());
		// A category with no subcategories wrapper still gets an empty list in the copy.
		if (category.getSubcategories() != null) {
			for (Subcategory subCategory : category.getSubcategories().getSubcategories()) {
				if (isValid(subCategory, isTablet)) {
					result.getSubcategories().getSubcategories().add(subCategory);
				}
			}
		}
		return result;
	}

	private static boolean isValid(NavigationItem navigationItem, boolean isTablet) {

		String androidDevices = navigationItem.getAndroidDevices();

		if (isTablet) {
			// Substring test, so a value such as "android_phone,android_tablet" matches both
			// device types; a null device string throws.
			return androidDevices.contains("android_tablet");
		} else {
			return androidDevices.contains("android_phone");
		}

	}
}
