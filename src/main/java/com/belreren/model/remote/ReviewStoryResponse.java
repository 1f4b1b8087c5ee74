/*
 * Holds a review page payload: product, review and ad unit ids from JSON, plus an assetId that
 * code sets, because Jackson ignores it. Three checks tell callers which sections have data, and
 * each one guards every null link along its path.
 */
package com.belreren.model.remote;

import com.belreren.model.util.SecureConversion;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class ReviewStoryResponse {

    private TechProduct techproduct;
    private TechReview techreview;
    private AdUnitIds adUnitIds;

    @JsonIgnore
    private String assetId;

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public TechProduct getTechproduct() {
        return techproduct;
    }

    public void setTechproduct(TechProduct techproduct) {
        this.techproduct = techproduct;
    }

    public TechReview getTechreview() {
        return techreview;
    }

    public void setTechreview(TechReview techreview) {
        this.techreview = techreview;
    }

    public AdUnitIds getAdUnitIds() {
        return adUnitIds;
    }

    public void setAdUnitIds(AdUnitIds adUnitIds) {
        this.adUnitIds = adUnitIds;
    }

    
	public boolean hasUserReviews() {
		if (techproduct != null && techproduct.getSummary() != null) {
			// The 0 passed alongside is the default given to convertToInt; only a converted total
			// above 0 counts as having user reviews, so a total of 0 gives false.
			int c = SecureConversion.convertToInt(techproduct.getSummary().getTotalUserReviews(), 0);
			return c > 0;
		}

		return false;
	}

	/**
	 * True only when techproduct, its specs and the attribute list all exist and the list has at
	 * least one entry; the short-circuit && stops before any null is dereferenced.
	 */
	public boolean hasSpecs() {
		return techproduct != null &&
				techproduct.getSpecs() != null &&
				techproduct.getSpecs().getAttribute() != null &&
				!techproduct.getSpecs().getAttribute().isEmpty();
	}

	/**
	 * Same pattern for the resellers list: a null or empty list means no shop section.
	 */
	public boolean hasShop() {
		return techproduct != null &&
				techproduct.getResellers() != null &&
				!techproduct.getResellers().isEmpty();
    }
}
