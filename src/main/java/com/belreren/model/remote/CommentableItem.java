/*
 * Contract for commentable items: a comment id and a numeric asset type.
 */
package com.belreren.model.remote;

public interface CommentableItem {
	String getIdForComment();
    int getAssetTypeId();
}
