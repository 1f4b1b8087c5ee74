package com.belreren.utils;

/**
 * For objects that hold resources their owner must release explicitly.
 */
public interface Disposable {
	/**
	 * This is used to free any resources so the garbage collector
	 * can free up the memory.
	 */
	void dispose();
}
