package com.rentario.android.stream;

/**
 * Callbacks for ad progress; the stream consults streamShouldProcessAdBreak before playing a
 * break.
 */
public interface AdBreakListener {
	
	void adBreakProgressed(AdBreak adBreak, Integer streamTime);
	void adEventStarted(AdEvent adBreak);
	
	/**
	 * Allows developer to intercept an ad break call and cancel it.
	 * 
	 * @return boolean to allow or disallow playing this AdBreak
	 */
	boolean streamShouldProcessAdBreak(AdBreak adBreak);

}
