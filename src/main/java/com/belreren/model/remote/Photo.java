/*
 * Jackson-mapped photo with alt text, caption, credit, an ordering number and two PhotoImage
 * renditions: a thumbnail and a large image.
 */
package com.belreren.model.remote;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Photo {
	private String altText;
	private String caption;
	/**
	 * Position number taken from the payload; nothing in this class sorts by it or checks its
	 * range.
	 */
	private int seq;
	private String credit;
	
	/**
	 * The JsonProperty names match the field names, so the JSON keys stay fixed even if a field is
	 * renamed.
	 */
	@JsonProperty("thumbNailImage")
	private PhotoImage thumbNailImage;
	
	@JsonProperty("largeImage")
	private PhotoImage largeImage;


	/******************************************************************************
	 * Class Methods
	 *****************************************************************************/
	public String getAltText() {
		return altText;
	}

	public void setAltText(String altText) {
		this.altText = altText;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public PhotoImage getThumbNailImage() {
		return thumbNailImage;
	}

	public void setThumbNailImage(PhotoImage thumbNailImage) {
		this.thumbNailImage = thumbNailImage;
	}

	public PhotoImage getLargeImage() {
		return largeImage;
	}

	public void setLargeImage(PhotoImage largeImage) {
		this.largeImage = largeImage;
	}

}
