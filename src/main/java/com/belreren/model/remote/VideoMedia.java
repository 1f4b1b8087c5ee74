package com.belreren.model.remote;

/**
 * One encoding of a video: its bitrate and the URL the file is delivered from.
 */
public class VideoMedia {

	/**
	 * Zero until set, since int fields default to 0; no unit or range is checked here.
	 */
	private int bitrate;
	private String deliveryUrl;

	public VideoMedia() {
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public String getDeliveryUrl() {
		return deliveryUrl;
	}

	public void setDeliveryUrl(String deliveryUrl) {
		this.deliveryUrl = deliveryUrl;
	}
}
