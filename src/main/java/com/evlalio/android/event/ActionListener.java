package com.evlalio.android.event;

/**
 * Told when the action it listens for has happened.
 */
public interface ActionListener {

	/**
	 * No arguments: a listener that needs details must hold them itself.
	 */
	void onAction();
}
