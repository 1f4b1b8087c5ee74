package com.belreren.net;

import com.belreren.Toolkit;
import com.evlalio.android.util.AbstractTask;
import com.evlalio.util.AsyncCallback;

import java.io.IOException;

/**
 * Reads the news and reviews HTML templates from the app assets in the background and returns them
 * as a two-element array, news first and reviews second. If either read fails, the IOException
 * ends the task and no array is returned.
 */
public class HtmlTemplateRequest extends AbstractTask< Void, Void, String[] > {
	
	private static final String NEWS_HTML = "tpl-news.html";
	private static final String REVIEWS_HTML = "tpl-reviews.html";
	
	public HtmlTemplateRequest() {
		super();
	}
	
	public HtmlTemplateRequest( AsyncCallback< String[] > callback ) {
		super( callback );
	}
	
	@Override
	protected String[] doTask( Void... params ) throws Exception {
		return new String[] { readHtmlTemplate(NEWS_HTML), readHtmlTemplate(REVIEWS_HTML) };
	}

	private String readHtmlTemplate(final String fileName) throws IOException {
		return Toolkit.getInstance().readAsset(fileName);
	}
}
