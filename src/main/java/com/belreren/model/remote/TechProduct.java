/*
 * Holds a reviewed product's asset fields, summary, specs, price range and resellers, and fills
 * the NewsItem contract from them. The NewsItem methods are views over the plain fields: the item
 * id and the comment id both return id, the timestamp returns publishDate, the asset type id
 * returns assetType, and the thumbnail returns imageUrl whatever the density. Specs and Price are
 * nested holders for the spec lines and the price texts. Every field starts null, zero or false
 * until its setter runs.
 */
package com.belreren.model.remote;

import java.io.Serializable;
import java.util.List;

/**
 * Model object of a reviewed product: the asset fields, the editors' and users' summary, the
 * specs, the price range and the resellers. Serializable, as it travels in a Bundle.
 */
public class TechProduct implements NewsItem {

	/**
	 * Serialization compares this value with the one in a stored form, so it stays fixed while the
	 * field layout stays compatible and changes when it does not.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String slug;

	private String headline;

	/**
	 * Numeric type of the asset, passed through unchanged by getAssetTypeId.
	 */
	private int assetType;

	/**
	 * Kept as the text received, not parsed into a date.
	 */
	private String publishDate;

	private String permalink;

	private String imageUrl;

	private String section;

	private String topicName;

	/**
	 * Ids of the topics the product is filed under; null until set, and held as the very list
	 * passed in.
	 */
	private List<String> topicIds;

	/**
	 * True for a full review by the editors; false for a first look.
	 */
	private boolean cnetReview;

	private TechproductSummary summary;

	private Specs specs;

	private Price price;

	private List<Reseller> resellers;

	public TechProduct() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	@Override
	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public int getAssetType() {
		return assetType;
	}

	public void setAssetType(int assetType) {
		this.assetType = assetType;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	@Override
	public String getPermalink() {
		return permalink;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public List<String> getTopicIds() {
		return topicIds;
	}

	public void setTopicIds(List<String> topicIds) {
		this.topicIds = topicIds;
	}

	public boolean isCnetReview() {
		return cnetReview;
	}

	public void setCnetReview(boolean cnetReview) {
		this.cnetReview = cnetReview;
	}

	public TechproductSummary getSummary() {
		return summary;
	}

	public void setSummary(TechproductSummary summary) {
		this.summary = summary;
	}

	public Specs getSpecs() {
		return specs;
	}

	public void setSpecs(Specs specs) {
		this.specs = specs;
	}

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	public List<Reseller> getResellers() {
		return resellers;
	}

	public void setResellers(List<Reseller> resellers) {
		this.resellers = resellers;
	}

	/**
	 * Same id as getIdForComment, so the item and its comments share one key.
	 */
	@Override
	public String getItemId() {
		return getId();
	}

	@Override
	public String getTimestamp() {
		return getPublishDate();
	}

	/**
	 * A product has one image, whatever the density.
	 */
	@Override
	public String getCheckedThumbnailUrl(float density) {
		return getImageUrl();
	}

	@Override
	public String getIdForComment() {
		// Comments and user reviews are keyed by the product id.
		return getId();
	}

	@Override
	public int getAssetTypeId() {
		return getAssetType();
	}

	/**
	 * The specification lines of the product.
	 */
	public static class Specs implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Specification lines in the order given; the list is held as passed, so later changes to
		 * it show through the getter.
		 */
		private List<Attribute> attribute;

		public Specs() {
		}

		public List<Attribute> getAttribute() {
			return attribute;
		}

		public void setAttribute(List<Attribute> attribute) {
			this.attribute = attribute;
		}
	}

	/**
	 * The price range and the list price, as formatted texts (e.g. "$199").
	 */
	public static class Price implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Low end of the price range as display text; high holds the top end.
		 */
		private String low;

		private String high;

		/**
		 * The list price text, kept apart from the low-high range.
		 */
		private String msrp;

		public Price() {
		}

		public String getLow() {
			return low;
		}

		public void setLow(String low) {
			this.low = low;
		}

		public String getHigh() {
			return high;
		}

		public void setHigh(String high) {
			this.high = high;
		}

		public String getMsrp() {
			return msrp;
		}

		public void setMsrp(String msrp) {
			this.msrp = msrp;
		}
	}
}
