/*
 * Collects content URL strings in the order they are added; the getter returns the live list, not
 * a copy.
 */
package com.renvivex.interactive.android.uvp;

import java.util.ArrayList;
import java.util.List;

public class VideoOptions {
	private List<String> contentUrls = new ArrayList<String>();
 
    public void addContentUrl(String urlStr) {
        contentUrls.add(urlStr);
    }
    
    public List<String> getContentUrls() {
		return contentUrls;
    }
}
