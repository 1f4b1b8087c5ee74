/*
 * Callback that CommentIdWrapper runs each time its comment id is set.
 */
package com.belreren.model;

public interface CommentIdListener {
	public void updatedCommentId(CommentIdWrapper wrapper);
}
