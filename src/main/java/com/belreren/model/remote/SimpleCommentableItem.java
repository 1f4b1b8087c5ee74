/*
 * Immutable CommentableItem that returns the comment id and asset type id passed to its
 * constructor.
 */
package com.belreren.model.remote;

public class SimpleCommentableItem implements CommentableItem {

	private final String commentId;
	private final int assetType;

	public SimpleCommentableItem(String commentId, int assetType) {
		this.commentId = commentId;
		this.assetType = assetType;
	}

	@Override
	public String getIdForComment() {
		return commentId;
	}

	@Override
	public int getAssetTypeId() {
		return assetType;
	}

}
