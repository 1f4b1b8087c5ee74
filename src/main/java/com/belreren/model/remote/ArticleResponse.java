package com.belreren.model.remote;

/**
 * Article detail response: the article and the ad unit ids.
 */
public class ArticleResponse {

	private Article article;
	/**
	 * Null when the response holds no ad unit ids.
	 */
	private AdUnitIds adUnitIds;

	public ArticleResponse() {
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public AdUnitIds getAdUnitIds() {
		return adUnitIds;
	}

	public void setAdUnitIds(AdUnitIds adUnitIds) {
		this.adUnitIds = adUnitIds;
	}
}
