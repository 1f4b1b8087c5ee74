package com.belreren.utils;

import android.util.Log;

import com.evlalio.net.RemoteCallback;
import com.evlalio.net.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A RemoteCallback that passes the outcome on to public methods of a target, named like those of
 * a ReflectiveAction: the success method takes the data class, the failure method the most
 * specific type of the exception it has an overload for. The target may be an instance of a
 * private class.
 */
public class ReflectiveRemoteCallback<T> implements RemoteCallback<T> {
	private static final String TAG = "CNET:ReflectiveCallback";

	private final Object	target;
	private final String	successMethod;
	private final String	failureMethod;
	private final Class<T>	dataClass;

	public ReflectiveRemoteCallback(Object target, String successMethod, String failureMethod, Class<T> dataClass) {
		this.target = target;
		this.successMethod = successMethod;
		this.failureMethod = failureMethod;
		this.dataClass = dataClass;
	}

	@Override
	public void onSuccess(T result) {
		callSuccess(target, successMethod, dataClass, result);
	}

	@Override
	public void onFailure(RemoteException e) {
		callFailure(target, failureMethod, e);
	}

	/**
	 * Calls target.name(data), the method taking one parameter of type dataClass. A missing
	 * method is logged.
	 */
	static void callSuccess(Object target, String name, Class<?> dataClass, Object data) {
		Method m;
		try {
			// getMethod needs the exact parameter type, so a method declared for a supertype of
			// dataClass is not found.
			m = target.getClass().getMethod(name, dataClass);
		} catch (NoSuchMethodException e) {
			// A missing success method does not throw; the result is dropped after this log line.
			Log.e(TAG, "No public method " + name + "(" + dataClass.getName() + ") in " + target.getClass().getName(), e);
			return;
		}
		invoke(m, target, data);
	}

	/**
	 * Calls target.name(e) through the overload for the nearest class of e: for a RemoteException
	 * evFailure(RemoteException) wins over evFailure(Throwable). A missing method is logged.
	 */
	static void callFailure(Object target, String name, Throwable e) {
		// Walks up to Object, so a method taking Object accepts any exception; interfaces are
		// never tried.
		for (Class<?> c = e.getClass(); c != null; c = c.getSuperclass()) {
			Method m;
			try {
				m = target.getClass().getMethod(name, c);
			} catch (NoSuchMethodException ignored) {
				continue;
			}
			// Stops at the first match, so only the most specific overload runs.
			invoke(m, target, e);
			return;
		}
		Log.e(TAG, "No public method " + name + " for " + e.getClass().getName() + " in " + target.getClass().getName(), e);
	}

	/**
	 * An exception thrown by the called method is thrown on.
	 */
	private static void invoke(Method m, Object target, Object arg) {
		// public methods of private (inner) classes are not accessible without this
		m.setAccessible(true);
		try {
			m.invoke(target, arg);
		} catch (IllegalAccessException e) {
			// After setAccessible(true) an access failure is unexpected, so it surfaces as an
			// unchecked error.
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// Unchecked causes are rethrown as they are; checked ones are wrapped, since this
			// method declares none.
			if (cause instanceof RuntimeException) throw (RuntimeException) cause;
			if (cause instanceof Error) throw (Error) cause;
			throw new RuntimeException(cause);
		}
	}
}
