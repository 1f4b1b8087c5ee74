/*
 * Keeps an "only best" flag alive for exactly one replace-data load, and remembers the latest
 * best-list id from a river response.
 */
package com.belreren.model;

import com.belreren.activities.MainActivity;
import com.belreren.model.remote.RiverResponse;

public class OnlyBestOption {
	private boolean	onlyBest	 = false;
	private boolean	onlyBestUsed = false;
	private String bestListId = null;

	public boolean isOnlyBest() {
		return onlyBest;
	}

	public void setOnlyBest(boolean onlyBest) {
		this.onlyBest = onlyBest;
		// Re-arms the flag: for example, after setOnlyBest(true) the first REPLACE_DATA load keeps
		// it true and marks it used, and the second turns it off.
		this.onlyBestUsed = false;
	}

	private void replaceDataEvent() {
		if (!onlyBestUsed) {
			onlyBestUsed = true;
		} else {
			onlyBest = false;
		}
	}

	public void loadEvent(MainActivity.LoadingMode loadingMode) {
		// Every loading mode other than REPLACE_DATA leaves the flag untouched.
		switch (loadingMode) {
			case REPLACE_DATA:
				replaceDataEvent();
				break;
		}
	}

	public String getBestListId() {
		return bestListId;
	}
	
	public void updateBestListId(RiverResponse riverResponse) {
		// A response without a best-list id leaves the previous id in place.
		if(riverResponse != null && riverResponse.getProductCategory() != null && riverResponse.getProductCategory().getBestListId() != null) {
			bestListId = riverResponse.getProductCategory().getBestListId();
		}
	}
}
