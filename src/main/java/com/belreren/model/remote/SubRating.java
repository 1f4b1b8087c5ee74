/*
 * Serializable pair of a sub-rating name, read from JSON key "subRating", and its rating kept as a
 * String.
 */
package com.belreren.model.remote;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SubRating implements Serializable {

	private static final long serialVersionUID = 4140692170161682618L;

	@JsonProperty("subRating")
	private SubRatingName subRating;

	/**
	 * Held as text, so any numeric use needs its own parsing.
	 */
	private String rating;

	public SubRatingName getSubRating() {
		return subRating;
	}

	public void setSubRating(SubRatingName subRating) {
		this.subRating = subRating;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}
}
