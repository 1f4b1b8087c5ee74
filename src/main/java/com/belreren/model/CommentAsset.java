/*
 * Holds an asset id and two int type ids, written through setReviewTypeId and
 * setReviewLivefyreTypeId and read through the matching getComment getters. The nested enum pairs
 * each kind with two ints; its pairs 6/12, 2/2 and 9/33 equal the ID and CID of ARTICLE, REVIEWS
 * and GALLERY in the top-level AssetType.
 */
package com.belreren.model;

public class CommentAsset {
	private String assetId;
	private int	   commentTypeId;
	private int	   commentLivefyreTypeId;

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public int getCommentTypeId() {
		return commentTypeId;
	}

	public void setReviewTypeId(int commentTypeId) {
		this.commentTypeId = commentTypeId;
	}

	public int getCommentLivefyreTypeId() {
		return commentLivefyreTypeId;
	}

	public void setReviewLivefyreTypeId(int commentLivefyreTypeId) {
		this.commentLivefyreTypeId = commentLivefyreTypeId;
	}

	public static enum AssetType {
		BLOGPOST(6, 12), TECHPRODUCT(2, 2), GALLERY(9, 33);
		private final int typeId;
		private final int livefyreId;

		private AssetType(int typeId, int livefyreId) {
			this.typeId = typeId;
			this.livefyreId = livefyreId;
		}

		public int id() {
			return typeId;
		}

		public int livefyreId() {
			return livefyreId;
		}
	}
}
