/*
 * Concrete asset item for header feed entries that adds nothing to the base class.
 */
package com.belreren.model.remote;

import java.io.Serializable;

public class HeaderFeedItem extends AssetItem implements Serializable, NewsItem {

    public HeaderFeedItem() {
    }

}
