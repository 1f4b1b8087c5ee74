package com.belreren.tracking;

/**
 * Tag for the pages and events of one asset (article, gallery, review, video): its id, title,
 * type and author, the comment id and, in galleries, the photo position.
 */
public class AssetTag extends TrackingTag {
	private String id;
	private String title;
	/**
	 * The numeric asset type as text, as it is sent.
	 */
	private String type;
	private String author;
	/**
	 * 0 until set, so an unset position cannot be told from position 0.
	 */
	private int pos;
	private String commentId;

	public AssetTag() {
		super();
	}

	/**
	 * Copies the tracked fields from an existing tag; a null tag leaves every field unset.
	 */
	public AssetTag(TrackingTag tag) {
		super();
		// Only these six fields are copied; id, title, type, author, pos and commentId start
		// unset.
		if( tag!=null ) {
			setSection(tag.getSection());
			setSubSection(tag.getSubSection());
			setCustomVar(tag.getCustomVar());
			setTopicId(tag.getTopicId());
			setSecondaryTopicId(tag.getSecondaryTopicId());
			setAction(tag.getAction());
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(int type) {
		// Stored as decimal text, e.g. type 12 becomes "12"; getType returns that string.
		this.type = Integer.toString(type);
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	/**
	 * A shallow copy, like TrackingTag's.
	 */
	@Override
	public AssetTag clone() {
		return (AssetTag) super.clone();
	}
}
