/*
 * Serializable wrapper that Jackson fills from an object whose "data" key holds the list of
 * SubRating entries.
 */
package com.belreren.model.remote;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class SubRatings implements Serializable {

	private static final long serialVersionUID = -6939835962795762713L;
	
	@JsonProperty("data")
	private List<SubRating> data;

	public List<SubRating> getData() {
		return data;
	}

	public void setData(List<SubRating> data) {
		this.data = data;
	}
}
