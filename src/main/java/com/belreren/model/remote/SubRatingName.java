/*
 * Serializable value holder for a sub-rating's name, created empty by the no-argument constructor
 * and filled through its setter.
 */
package com.belreren.model.remote;

import java.io.Serializable;

/**
 * The name of a sub-rating.
 */
public class SubRatingName implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public SubRatingName() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
