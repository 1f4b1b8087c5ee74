package com.galsavio.android.uvp.player.exception;

/**
 * A playback exception reporting a failure to access an asset
 *
 */
@SuppressWarnings("serial")
public class PlaybackAssetAccessException extends PlaybackException{
	
	/**
	 * Constructs a PlaybackAssetAccessException object
	 * 
	 * @param string       error message
	 * @param exception    an exception object holding helpful information that could not be obtained otherwise
	 */
	public PlaybackAssetAccessException(String string, Exception exception){
		// The message and cause are passed unchanged to PlaybackException.
		super(string, exception);
	}
}
