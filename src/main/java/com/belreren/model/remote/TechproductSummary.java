/*
 * Serializable summary of a tech product review: good and bad points, bottom line, editor and star
 * ratings, an editors' choice flag with its date, user rating totals and nested sub-ratings.
 * Ratings and review counts are held as Strings, so no parsing or validation happens here.
 */
package com.belreren.model.remote;

import java.io.Serializable;

public class TechproductSummary implements Serializable {

	/**
	 * Fixed stream version id; changing it makes instances serialized under the old id unreadable.
	 */
	private static final long serialVersionUID = 8695430057815628957L;
	
	private String good;
	
	private String bad;
	
	private String bottomLine;
	
	private String editorsRating;
	
	private String starRating;
	
	/**
	 * Primitive, so it reads false when never set, while the date beside it stays null.
	 */
	private boolean editorsChoice;
	
	private String editorsChoiceDate; 
	
	/**
	 * Strings, not numbers; they must be parsed before they are compared or summed.
	 */
	private String averageUserRating;
	
	private String totalUserReviews;

	/**
	 * Serialized along with this object, which is why SubRatings and SubRating also implement
	 * Serializable.
	 */
	private SubRatings subRatings;
	
	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getBad() {
		return bad;
	}

	public void setBad(String bad) {
		this.bad = bad;
	}

	public String getBottomLine() {
		return bottomLine;
	}

	public void setBottomLine(String bottomLine) {
		this.bottomLine = bottomLine;
	}

	public String getEditorsRating() {
		return editorsRating;
	}

	public void setEditorsRating(String editorsRating) {
		this.editorsRating = editorsRating;
	}

	public String getStarRating() {
		return starRating;
	}

	public void setStarRating(String starRating) {
		this.starRating = starRating;
	}

	public boolean isEditorsChoice() {
		return editorsChoice;
	}

	public void setEditorsChoice(boolean editorsChoice) {
		this.editorsChoice = editorsChoice;
	}

	public String getEditorsChoiceDate() {
		return editorsChoiceDate;
	}

	public void setEditorsChoiceDate(String editorsChoiceDate) {
		this.editorsChoiceDate = editorsChoiceDate;
	}

	public String getAverageUserRating() {
		return averageUserRating;
	}

	public void setAverageUserRating(String averageUserRating) {
		this.averageUserRating = averageUserRating;
	}

	public String getTotalUserReviews() {
		return totalUserReviews;
	}

	public void setTotalUserReviews(String totalUserReviews) {
		this.totalUserReviews = totalUserReviews;
	}

	public SubRatings getSubRatings() {
		return subRatings;
	}

	public void setSubRatings(SubRatings subRatings) {
		this.subRatings = subRatings;
	}
}
