package com.evlalio.android.util;

import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;
import com.evlalio.net.RemoteRequest;
import com.evlalio.util.Cancellable;

/**
 * Runs a RemoteRequest off the main thread and hands its result to a RemoteCallback on the main
 * thread; any failure reaches onFailure as a RemoteException (other exceptions are wrapped as its
 * cause).
 *
 * @param <T> the result type
 */
public class RemoteTask<T> extends AbstractTask<Void, Void, T> {
	private final RemoteCallback<T> callback;
	private RemoteRequest<T> request;

	public RemoteTask(RemoteCallback<T> callback) {
		this.callback = callback;
	}

	/**
	 * Starts the request on the shared thread pool.
	 * 
	 * @return the handle that cancels it.
	 */
	public Cancellable execute(RemoteRequest<T> request) {
		// Stored before the task starts, because doTask reads it on the pool thread.
		this.request = request;
		executeOnExecutor(THREAD_POOL_EXECUTOR);
		return this;
	}

	@Override
	protected T doTask(Void... params) throws Exception {
		return request.execute();
	}

	@Override
	protected void deliverResult(T result) {
		// A null callback runs the request and drops its outcome.
		if (callback != null) callback.onSuccess(result);
	}

	@Override
	protected void deliverError(Throwable e) {
		// Other failures are wrapped so the callback sees one type; a wrapped failure carries
		// response code 0.
		if (callback != null) callback.onFailure(e instanceof RemoteException ? (RemoteException) e : new RemoteException(e));
	}
}
