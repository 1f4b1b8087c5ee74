package com.belreren.model.remote;

/**
 * Top-level navigation response: the sections of the menu.
 */
public class NavigationResponse {

	/**
	 * The menu sections; null when the response has none.
	 */
	private Sections sections;

	public NavigationResponse() {
	}

	public Sections getSections() {
		return sections;
	}

	public void setSections(Sections sections) {
		this.sections = sections;
	}
}
