/*
 * Declares one no-argument callback, onReload, for implementers to supply.
 */
package com.belreren.libtp.cnet284;

public interface LibTPCnetIAdapterReloader {
	public void onReload();
}
