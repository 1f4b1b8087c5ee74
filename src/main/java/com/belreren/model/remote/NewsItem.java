/*
 * Read-only contract for serializable, commentable news entries, including a thumbnail URL picked
 * for a given screen density.
 */
package com.belreren.model.remote;

import java.io.Serializable;

public interface NewsItem extends Serializable, CommentableItem {

    String getItemId();
    String getHeadline();
    String getTimestamp();
    String getPermalink();
    String getCheckedThumbnailUrl(float density);
    String getSlug();

}
