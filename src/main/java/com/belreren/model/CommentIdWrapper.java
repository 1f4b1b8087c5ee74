/*
 * Pairs a NewsItem with a comment id that arrives later and tells registered listeners each time
 * the id is set.
 */
package com.belreren.model;

import com.belreren.model.remote.NewsItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommentIdWrapper {
	private List<CommentIdListener>	listeners	= new CopyOnWriteArrayList<CommentIdListener>();
	private String					commentId	= null;

	private final NewsItem			newsItem;

	public CommentIdWrapper(NewsItem newsItem) {
		this.newsItem = newsItem;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
		// Listeners run synchronously on the calling thread, even when the new id equals the old
		// one.
		for (CommentIdListener listener : listeners) {
			listener.updatedCommentId(this);
		}
	}

	public void addCommentIdListener(CommentIdListener listener) {
		// Duplicate listeners are ignored, so each one is told once per set. The copy-on-write
		// list lets a listener remove itself during notification without a
		// ConcurrentModificationException.
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeCommentIdListener(CommentIdListener listener) {
		if (listeners.contains(listener)) listeners.remove(listener);
	}

	public NewsItem getNewsItem() {
		return newsItem;
	}

	public String getCommentId() {
		return commentId;
	}
}
