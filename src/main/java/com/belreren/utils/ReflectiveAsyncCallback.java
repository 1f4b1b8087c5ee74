package com.belreren.utils;

import com.evlalio.util.AsyncCallback;

/**
 * An AsyncCallback that passes the outcome on to public methods of a target, as
 * ReflectiveRemoteCallback does: the success method takes the data class, the failure method the
 * most specific type of the exception it has an overload for.
 */
public class ReflectiveAsyncCallback<T> implements AsyncCallback<T> {
	private final Object	target;
	private final String	successMethod;
	private final String	failureMethod;
	private final Class<T>	dataClass;

	public ReflectiveAsyncCallback(Object target, String successMethod, String failureMethod, Class<T> dataClass) {
		this.target = target;
		this.successMethod = successMethod;
		this.failureMethod = failureMethod;
		this.dataClass = dataClass;
	}

	@Override
	public void onSuccess(T result) {
		// Shares the lookup with ReflectiveRemoteCallback, so both callback kinds dispatch by the
		// same rules.
		ReflectiveRemoteCallback.callSuccess(target, successMethod, dataClass, result);
	}

	@Override
	public void onFailure(Throwable e) {
		// Any Throwable is dispatched, not only RemoteException, by walking its class chain to the
		// nearest overload.
		ReflectiveRemoteCallback.callFailure(target, failureMethod, e);
	}
}
