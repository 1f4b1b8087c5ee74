/*
 * Maps each content kind to a numeric ID, its string form SID, a second number CID, a content-type
 * key taken from the nested Type enum and a resource key for its display name. valueOf(int) turns
 * a numeric ID back into a constant.
 */
package com.belreren.model;

import com.evlalio.android.Resource;
import com.evlalio.util.Utils;

public enum AssetType {
	/**
	 * The IDs 6, 9, 2, 14 and 9999 are distinct, so valueOf(int) can match at most one constant;
	 * WEB_VIEW has no content-type key and no name.
	 */
	ARTICLE(6, 12, Type.ARTICLE.id, "article"), GALLERY(9, 33, Type.GALLERY.id, "photos"), REVIEWS(2, 2, Type.REVIEW.id, "review"), VIDEO(14, -1, Type.VIDEO.id, "video"), WEB_VIEW(9999, -1, null, null);

	public final int ID;
	public final String SID;
	public final int CID;
	private final String NAME;
	public final String CTYPE;

	private AssetType(int id, int cid, String ctype, String stype) {
		this.ID = id;
		this.SID = Integer.toString(id);
		this.CID = cid;
		this.NAME = stype;
		this.CTYPE = ctype;
	}

	public boolean isCommentable() {
		// True for every constant except WEB_VIEW.
		return this == ARTICLE || this == REVIEWS || this == GALLERY || this == VIDEO;
	}

	public boolean isReview() {
		return this == REVIEWS;
	}

	public boolean isGallery() {
		return this == GALLERY;
	}

	public static enum Type { FEATURE("content_feature"), ARTICLE("content_article"), REVIEW("content_review"), GALLERY("content_gallery"), VIDEO("content_video");
		
		Type(String n) { this.id = n; }
		
		final String id;
	}

	public void refreshAll() {
	}

	public static AssetType valueOf(int typeId) {
		// Linear scan over values(); an unknown ID such as 7 gives null rather than an exception.
		for (AssetType t : values()) if (t.ID == typeId) return t;
		return null;
	}

	public String getName() {
		return Resource.getString(Utils.blankIfNull(NAME));
	}

}
