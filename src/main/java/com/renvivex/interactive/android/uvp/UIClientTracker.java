/*
 * Passes tracking messages to the player's current listener, mapping content start and end, ad
 * start, ad progress and ad end to their callbacks and ignoring every other code.
 */
package com.renvivex.interactive.android.uvp;

import android.os.Message;

public class UIClientTracker extends EventListener {

	private CBSiPlayerEventListener mEvtListener;

	@Override
	public void sendEvent(Message msg) {


		// The listener is fetched again for each event, so one set after construction is used;
		// with none set, the message is dropped.
		mEvtListener = mPlayer.getEventListener();
		if (mEvtListener == null) {
			return;
		}

		if (msg.what == Constants.MSG_TRACKING_CONTENT_STARTED) {
			mEvtListener.onContentStart (mPlayer); 
		}
		else if (msg.what == Constants.MSG_TRACKING_CONTENT_COMPLETED) {
			mEvtListener.onContentEnd (mPlayer);
		}
		else if (msg.what == Constants.MSG_TRACKING_AD_STARTED) {
			mEvtListener.onAdStart(mPlayer);
		}
		else if (msg.what == Constants.MSG_TRACKING_AD_PLAYING) {
			mEvtListener.onVideoProgress(mPlayer);
		}
		else if (msg.what == Constants.MSG_TRACKING_AD_COMPLETED) {
			mEvtListener.onAdEnd(mPlayer);
		}

	}

	public UIClientTracker(MP4Player player) {
		super(player);
	}
}
