/*
 * Checked exception carrying either a message or a wrapped cause.
 */
package com.galsavio.android.uvp.player.uvp_api;

public class UVPAPIException extends Exception 
{

	public UVPAPIException(String message)
	{
		super(message);
	}
	
	public UVPAPIException(Exception cause)
	{
		super(cause);
	}
}
