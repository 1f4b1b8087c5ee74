/*
 * Top-level header feed response holding ad unit ids and the item wrapper. Together with the
 * wrapper's mapping, the entries are read from JSON at items.item. Either field stays null when it
 * is absent.
 */
package com.belreren.model.remote;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HeaderFeedResponse {
    private AdUnitIds adUnitIds;
    @JsonProperty("items")
    private HeaderFeedItems items;

    public HeaderFeedResponse() {
    }

    public HeaderFeedItems getItems() {
        return items;
    }

    public void setItems(HeaderFeedItems items) {
        this.items = items;
    }

    public AdUnitIds getAdUnitIds() {
        return adUnitIds;
    }

    public void setAdUnitIds(AdUnitIds adUnitIds) {
        this.adUnitIds = adUnitIds;
    }
}
