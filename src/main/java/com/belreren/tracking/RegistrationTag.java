/*
 * A tracking tag for registration events that adds a username, copies the shared fields of another
 * tag, and always asks for the global tracking location.
 */
package com.belreren.tracking;

public class RegistrationTag extends TrackingTag {
	private String username;

	public RegistrationTag() {
		super();
	}
	
	/**
	 * A null tag leaves every copied field at its default of null.
	 */
	public RegistrationTag(TrackingTag tag) {
		super();
		if( tag!=null ) {
			setSection(tag.getSection());
			setSubSection(tag.getSubSection());
			setCustomVar(tag.getCustomVar());
			setTopicId(tag.getTopicId());
			setSecondaryTopicId(tag.getSecondaryTopicId());
			setAction(tag.getAction());
		}
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public boolean isUseGlobalLocation() {
		return true;
	}

}
