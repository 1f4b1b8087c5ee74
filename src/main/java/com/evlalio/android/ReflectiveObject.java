package com.evlalio.android;

/**
 * Creates instances of a class named at run time: each {@link #get()} makes a new one through the
 * class's no-argument constructor. The class is loaded on first use.
 */
public class ReflectiveObject<T> {

	private final String className;
	/**
	 * Set only after a successful load, so a failed forName is tried again on the next get.
	 */
	private Class<?> cls;

	public ReflectiveObject(String className) {
		this.className = className;
	}

	/** A new instance of the named class. */
	@SuppressWarnings("unchecked")
	public synchronized T get() {
		try {
			if (cls == null) {
				cls = Class.forName(className);
			}
			// Needs a no-argument constructor. The unchecked cast means a wrong T fails only where
			// the result is used.
			return (T) cls.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Can't create " + className, e);
		}
	}
}
