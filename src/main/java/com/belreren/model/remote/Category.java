/*
 * A navigation category that adds an icon, a finder flag and optional subcategories to the base
 * navigation item. Those subcategories are exposed as its children. It has children only when the
 * wrapper is non-null and its list is non-empty according to Utils.isEmpty.
 */
package com.belreren.model.remote;

import com.evlalio.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Category extends NavigationItem implements Serializable {
    private String icon;
    private boolean showInFinder;
    private Subcategories subcategories;

    public Category() {
    }

    /**
     * Shallow copy: the subcategories object is shared with the source, so changes to it show
     * through both categories.
     */
    public Category(Category category) {
        super(category);
        this.icon = category.getIcon();
        this.showInFinder = category.isShowInFinder();
        this.subcategories = category.getSubcategories();
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public boolean isShowInFinder() {
        return showInFinder;
    }

    @Override
    public void setShowInFinder(boolean showInFinder) {
        this.showInFinder = showInFinder;
    }

    public Subcategories getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(Subcategories subcategories) {
        this.subcategories = subcategories;
    }

    @Override
    public boolean hasChild() {
        return (subcategories != null && !Utils.isEmpty(subcategories.getSubcategories()));
    }

    @Override
    public List<NavigationItem> getChild() {
        // Returns null, not an empty list, when there are no children; callers must check hasChild
        // or test for null.
        List<NavigationItem> childList = null;
        if (hasChild()) {
            childList = new ArrayList<>();
            // The items are copied into a new list because a subcategory list cannot be returned
            // directly as a list of navigation items under Java generics.
            for (Subcategory subCategory : subcategories.getSubcategories()) {
                childList.add(subCategory);
            }
        }
        return childList;
    }
}
