package com.galsavio.android.uvp.player.exception;

/**
 * A playback exception reporting a timeout
 *
 */
@SuppressWarnings("serial")
public class PlaybackTimeoutException extends PlaybackException{
	
	/**
	 * Constructs a PlaybackTimeoutException object
	 * 
	 * @param string       error message
	 * @param exception    an exception object holding helpful information that could not be obtained otherwise
	 */
	public PlaybackTimeoutException(String string, Exception exception){
		// The message and cause are passed unchanged to PlaybackException.
		super(string, exception);
	}
}
