package com.evlalio.util;

/**
 * Handle of work that was started and can be called off; after cancel() its callback is not
 * called.
 */
public interface Cancellable {

	void cancel();
}
