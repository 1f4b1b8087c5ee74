/*
 * Plain holder for a heartbeat URL and its interval, both public.
 */
package com.rentario.android.stream;

public class Heartbeat {

	public String url;
	public Integer interval;
	
	public Heartbeat() {
		
	}
	
}
