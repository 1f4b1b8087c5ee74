package com.evlalio.android.util;

import android.os.AsyncTask;

import com.evlalio.util.AsyncCallback;
import com.evlalio.util.Cancellable;

/**
 * An AsyncTask that runs doTask in the background and hands its result, or the exception it threw,
 * to its AsyncCallback on the main thread. cancel() stops it; a cancelled task calls back nothing.
 *
 * @param <P> the parameter type
 * @param <G> the progress type
 * @param <R> the result type
 */
public abstract class AbstractTask<P, G, R> extends AsyncTask<P, G, R> implements Cancellable {
	private AsyncCallback<R> callback;
	/**
	 * Volatile because it is written on the background thread and read in onPostExecute on the
	 * main thread.
	 */
	private volatile Exception error;

	protected AbstractTask() {
	}

	protected AbstractTask(AsyncCallback<R> callback) {
		this.callback = callback;
	}

	/**
	 * A null callback drops both results and errors.
	 */
	public void setCallback(AsyncCallback<R> callback) {
		this.callback = callback;
	}

	/**
	 * The work, run off the main thread.
	 */
	protected abstract R doTask(P... params) throws Exception;

	@Override
	protected final R doInBackground(P... params) {
		try {
			return doTask(params);
		} catch (Exception e) {
			error = e;
			// The null is only a placeholder. onPostExecute checks error first, so a null returned
			// by doTask still counts as success.
			return null;
		}
	}

	@Override
	protected void onPostExecute(R result) {
		// AsyncTask skips onPostExecute for a cancelled task, so neither deliver method runs.
		if (error != null) {
			deliverError(error);
		} else {
			deliverResult(result);
		}
	}

	/**
	 * Called on the main thread with the result; passes it to the callback.
	 */
	protected void deliverResult(R result) {
		if (callback != null) callback.onSuccess(result);
	}

	/**
	 * Called on the main thread with what doTask threw; passes it to the callback.
	 */
	protected void deliverError(Throwable e) {
		if (callback != null) callback.onFailure(e);
	}

	public void cancel() {
		// True interrupts the background thread if doTask is already running.
		cancel(true);
	}
}
