/*
 * Wraps the header feed item list. Jackson binds it from the JSON key "item", not from the field
 * name.
 */
package com.belreren.model.remote;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class HeaderFeedItems {
    @JsonProperty("item")
    private List<HeaderFeedItem> items;

    public List<HeaderFeedItem> getItems() {
        return items;
    }

    public void setItems(List<HeaderFeedItem> items) {
        this.items = items;
    }
}
