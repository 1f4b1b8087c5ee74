/*
 * Holds an ad's url and its roll slot: pre, mid or post. url stays null until setUrl is called.
 */
package com.belreren.model;

public class VideoAd {
	public enum Type{
		PREROLL,
		MIDROLL,
		POSTROLL
	}
	
	private String url;
	private Type type;
	
	public VideoAd(){}
	
	public VideoAd(Type type){
		this.type = type;
	}
	
	public Type getType() {
		return type;
	}
	public void setType(Type rollType) {
		this.type = rollType;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
