/*
 * Holds five empty methods; calling any of them has no effect.
 */
package com.belreren.views;

public class StoryItemsViewArchive {

	private void onFinishInflate() {
	}

	private void createNewPullListView() {
	}

	private void bindListData() {
	}

	public void onScroll() {
	}

	public void evIgnore() {
	}
}
