package com.galsavio.android.uvp.player.controls.dao;

import android.widget.MediaController;

/**
 * Media player control extended with full screen state and ad-aware seeking.
 * 
 */
interface PlayerControl extends MediaController.MediaPlayerControl {

	public boolean isFullScreen();

	public void setFullScreen(boolean flag);

	/**
	 * Returns the position actually to seek to, which may be moved back onto the start of an ad
	 * pod.
	 */
	public int seekAd(int seekPos);

}
