package com.renvivex.interactive.android.uvp;

import android.os.Message;

public class UIClientTracker extends EventListener {

	private CBSiPlayerEventListener mEvtListener;

	@Override
	public void sendEvent(Message msg) {


		// The listener is read from the player on every event, so a later setEventListener takes
		// effect at once. Unlisted codes are ignored.
		mEvtListener = mPlayer.getEventListener();
		if (mEvtListener == null) {
			return;
		}

		if (msg.what == 100) {
			mEvtListener.onContentStart (mPlayer); 
		}
		else if (msg.what == 101) {
			mEvtListener.onContentEnd (mPlayer);
		}
		else if (msg.what == 103) {
			mEvtListener.onAdStart(mPlayer);
		}
		else if (msg.what == 105) {
			mEvtListener.onVideoProgress(mPlayer);
		}
		else if (msg.what == 104) {
			mEvtListener.onAdEnd(mPlayer);
		}

	}

	public UIClientTracker(MP4Player player) {
		super(player);
	}
}
