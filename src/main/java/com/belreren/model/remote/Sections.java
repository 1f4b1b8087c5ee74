package com.belreren.model.remote;

import java.util.List;

/**
 * Wrapper of the list of navigation sections. The list is changed in place (entries added).
 */
public class Sections {

	/**
	 * Null until setSections runs; the getter returns this very list, not a copy.
	 */
	private List<Section> sections;

	public Sections() {
	}

	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}
}
