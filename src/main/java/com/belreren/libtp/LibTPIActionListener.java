/*
 * Declares a single no-argument onAction callback, marked as a java.util.EventListener.
 */
package com.belreren.libtp;

import java.util.EventListener;

public interface LibTPIActionListener extends EventListener {
	public void onAction();
}
