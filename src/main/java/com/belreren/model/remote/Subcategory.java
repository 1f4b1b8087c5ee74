/*
 * Adds no members; a serializable NavigationItem type for subcategory entries.
 */
package com.belreren.model.remote;

import java.io.Serializable;

public class Subcategory extends NavigationItem implements Serializable {
}
