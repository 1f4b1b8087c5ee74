package com.evlalio.android.event;

/**
 * Told when a view has been laid out, so sizes and positions of its children are known.
 */
public interface LayoutListener {

	/**
	 * No arguments: the listener must hold the view it measures.
	 */
	void onLaidOut();
}
