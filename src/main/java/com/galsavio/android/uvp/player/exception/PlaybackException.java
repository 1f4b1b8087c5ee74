package com.galsavio.android.uvp.player.exception;

/**
 * Base class of the exceptions reported by the player for playback problems
 *
 */
@SuppressWarnings("serial")
public class PlaybackException extends Exception{
	
	/**
	 * Constructs a PlaybackException object
	 * 
	 * @param string       error message
	 * @param exception    an exception object holding helpful information that could not be obtained otherwise
	 */
	public PlaybackException(String string, Exception exception){
		// The cause must be an Exception; callers wrap Errors before passing them here.
		super(string, exception);
	}
}
