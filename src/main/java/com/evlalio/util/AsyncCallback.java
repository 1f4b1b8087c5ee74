package com.evlalio.util;

/**
 * Receives the outcome of a background task on the main thread: its result or what made it fail.
 *
 * @param <T> the result type
 */
public interface AsyncCallback<T> {

	/**
	 * Runs on the main thread, so it may touch views directly.
	 */
	void onSuccess(T result);

	void onFailure(Throwable e);
}
