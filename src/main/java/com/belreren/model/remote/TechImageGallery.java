/*
 * Jackson-bound gallery payload: a slide count, the tech product reference read from
 * "techProduct", and the list of slides from "slides".
 */
package com.belreren.model.remote;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TechImageGallery {
	/**
	 * Set separately from slides; nothing here keeps it equal to slides.size().
	 */
	private int slideSize;
	
	@JsonProperty("techProduct")
	private TechProductOnlyId techProduct;
	
	@JsonProperty("slides")
	private List<Slide> slides;

	public int getSlideSize() {
		return slideSize;
	}

	public void setSlideSize(int slideSize) {
		this.slideSize = slideSize;
	}

	public TechProductOnlyId getTechProduct() {
		return techProduct;
	}

	public void setTechProduct(TechProductOnlyId techProduct) {
		this.techProduct = techProduct;
	}

	public List<Slide> getSlides() {
		return slides;
	}

	public void setSlides(List<Slide> slides) {
		this.slides = slides;
	}
}
