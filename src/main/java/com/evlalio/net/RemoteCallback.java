package com.evlalio.net;

/**
 * Receives the outcome of a remote request on the main thread: the parsed result, or the
 * RemoteException that ended it.
 *
 * @param <T> the result type
 */
public interface RemoteCallback<T> {

	void onSuccess(T result);

	/**
	 * Coming from RemoteTask, e is never null; other exceptions arrive wrapped.
	 */
	void onFailure(RemoteException e);
}
