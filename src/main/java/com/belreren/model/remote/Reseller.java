/*
 * Serializable record of one reseller: id, name, price, logo and link URLs, plus many optional
 * attributes. Every value, including price and rating, is kept as a String, so callers must parse
 * numbers, flags and dates themselves. Only id, name, price, logoURL and linkURL have accessors
 * without @Deprecated.
 */
package com.belreren.model.remote;

import java.io.Serializable;

public class Reseller implements Serializable{

	/**
	 * The explicit serialVersionUID means the JVM does not work the id out from the class shape,
	 * so serialized instances stay readable across builds as long as field changes are compatible
	 * ones.
	 */
	private static final long serialVersionUID = -5875053852864376098L;

	private String id;
	private String name;
	/**
	 * Kept as text exactly as received; no currency or number parsing happens here.
	 */
	private String price;
	private String logoURL;
	private String linkURL;
	
	/**
	 * Text, like every other field; the rating scale is not checked here.
	 */
	private String rating;
	
	/**
	 * A String rather than a boolean, so reading a yes or no value from it is left to callers.
	 */
	private String certified;
	private String imageURL;
	
	//Phone number
	private String phone;
	
	//Reseller info
	private String info;
	
	/**
	 * Text; no numeric range is enforced.
	 */
	private String weight;
	
	//Reseller level id
	private String levelId;
	
	//Reseller level order
	private String levelOrder;
	
	/**
	 * Raw text; no date format is parsed or checked here.
	 */
	private String offerDate;
	
	//Featured placement
	private String featuredPlacement;
	
	//Item availability
	private String availability;
	
	/**
	 * Separate from linkURL; nothing here chooses between the two.
	 */
	private String destURL;
	
	//Promotion Text
	private String promoText;
	private String imageService;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}

	public String getLinkURL() {
		return linkURL;
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	@Deprecated
	public String getRating() {
		return rating;
	}

	@Deprecated
	public void setRating(String rating) {
		this.rating = rating;
	}

	@Deprecated
	public String getCertified() {
		return certified;
	}

	@Deprecated
	public void setCertified(String certified) {
		this.certified = certified;
	}

	@Deprecated
	public String getImageURL() {
		return imageURL;
	}

	@Deprecated
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	@Deprecated
	public String getPhone() {
		return phone;
	}

	@Deprecated
	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Deprecated
	public String getInfo() {
		return info;
	}

	@Deprecated
	public void setInfo(String info) {
		this.info = info;
	}

	@Deprecated
	public String getWeight() {
		return weight;
	}

	@Deprecated
	public void setWeight(String weight) {
		this.weight = weight;
	}

	@Deprecated
	public String getLevelId() {
		return levelId;
	}

	@Deprecated
	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	@Deprecated
	public String getLevelOrder() {
		return levelOrder;
	}

	@Deprecated
	public void setLevelOrder(String levelOrder) {
		this.levelOrder = levelOrder;
	}

	@Deprecated
	public String getOfferDate() {
		return offerDate;
	}

	@Deprecated
	public void setOfferDate(String offerDate) {
		this.offerDate = offerDate;
	}

	@Deprecated
	public String getFeaturedPlacement() {
		return featuredPlacement;
	}

	@Deprecated
	public void setFeaturedPlacement(String featuredPlacement) {
		this.featuredPlacement = featuredPlacement;
	}

	@Deprecated
	public String getAvailability() {
		return availability;
	}

	@Deprecated
	public void setAvailability(String availability) {
		this.availability = availability;
	}

	@Deprecated
	public String getDestURL() {
		return destURL;
	}

	@Deprecated
	public void setDestURL(String destURL) {
		this.destURL = destURL;
	}

	@Deprecated
	public String getPromoText() {
		return promoText;
	}

	@Deprecated
	public void setPromoText(String promoText) {
		this.promoText = promoText;
	}

	@Deprecated
	public String getImageService() {
		return imageService;
	}

	@Deprecated
	public void setImageService(String imageService) {
		this.imageService = imageService;
	}

}
