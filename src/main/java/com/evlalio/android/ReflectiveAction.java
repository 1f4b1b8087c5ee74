package com.evlalio.android;

import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A click listener and runnable that calls a public method of a target by name, with no
 * argument or with one given argument. The target may be an instance of a private class.
 */
public class ReflectiveAction implements View.OnClickListener, Runnable {

	private static final String TAG = "ReflectiveAction";

	private final Object target;
	private final String method;
	private final Object arg;
	/**
	 * A null argType selects the no-argument method, and arg is then ignored.
	 */
	private final Class<?> argType;

	/** Calls {@code target.method()}. */
	public ReflectiveAction(Object target, String method) {
		this(target, method, null, null);
	}

	/** Calls {@code target.method(arg)}, the method taking one parameter of type argType. */
	public ReflectiveAction(Object target, String method, Object arg, Class<?> argType) {
		this.target = target;
		this.method = method;
		this.arg = arg;
		this.argType = argType;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is not passed on.
		run();
	}

	/**
	 * Calls the method. A method missing from the target is logged; an exception thrown by the
	 * method is thrown on.
	 */
	@Override
	public void run() {
		Method m;
		try {
			// getMethod finds public methods only, inherited ones included. The parameter type
			// must match as declared, e.g. int.class for an int parameter, not Integer.class.
			m = argType == null ? target.getClass().getMethod(method) : target.getClass().getMethod(method, argType);
		}
		catch (NoSuchMethodException e) {
			Log.e(TAG, "No public method " + method + " in " + target.getClass().getName(), e);
			// A missing method only logs, so a misspelt name shows nowhere but the log.
			return;
		}
		// public methods of private (inner) classes are not accessible without this
		m.setAccessible(true);
		try {
			if (argType == null) {
				m.invoke(target);
			}
			else {
				m.invoke(target, arg);
			}
		}
		catch (IllegalAccessException e) {
			// Wrapped unchecked to keep Runnable's signature.
			throw new IllegalStateException(e);
		}
		catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// Unwrapped so callers see the method's own exception. Checked ones are wrapped in a
			// RuntimeException.
			if (cause instanceof RuntimeException) throw (RuntimeException) cause;
			if (cause instanceof Error) throw (Error) cause;
			throw new RuntimeException(cause);
		}
	}
}
