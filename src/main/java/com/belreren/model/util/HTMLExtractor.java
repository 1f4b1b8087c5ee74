/*
 * Splits an HTML string into its stylesheet link tags and the inner content of its body. Both are
 * computed once in the constructor and read back through the getters.
 */
package com.belreren.model.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLExtractor {
	
	private String cssRefs="";
	private String bodyContent = "";
	
	public HTMLExtractor(String html){
		// The .* is greedy and stops at line ends, so two link tags on one line come back as one
		// match.
		String cssRefsPattern = "<link rel=\"stylesheet\" href=\".*\"\\s*/?>";
		Pattern patternLinkCss = Pattern.compile(cssRefsPattern);
		Pattern patternBodyContent = Pattern.compile("<body>.*</body>", Pattern.DOTALL);		
		Matcher matcherLinkCss = patternLinkCss.matcher(html);
		Matcher matcherBodyContent = patternBodyContent.matcher(html);
		while (matcherLinkCss.find()){
			cssRefs+=matcherLinkCss.group()+"\n";
		}
		// Without a body tag, bodyContent stays empty; only the first match is used.
		if (matcherBodyContent.find()) {
			bodyContent = matcherBodyContent.group();
		}
		bodyContent = bodyContent.trim();
		if(bodyContent.startsWith("<body>")){
			bodyContent = bodyContent.substring("<body>".length());
		}
		if(bodyContent.endsWith("</body>")){
			bodyContent = bodyContent.substring(0,bodyContent.length()-"</body>".length());
		}
	}
	
	public String getCssRefs() {
		return cssRefs;
	}
	public String getBodyContent() {
		return bodyContent;
	}

}
