package com.evlalio.util;

/**
 * Base of models that tell listeners about typed events. Each listener is registered for some
 * event keys, or for all events. Subclasses dispatch by walking {@code listeners.getListenerList()}
 * backwards in steps of two and notifying the listener at i + 1 when the key at i is the event or
 * null (all events).
 *
 * @param <L> the listener type
 * @param <K> the event key type (usually an enum)
 */
public class TypedEventDispatcher<L, K> {

	/**
	 * The registrations as (key, listener) pairs; a null key stands for all events.
	 */
	public static final class ListenerList {
		private static final Object[] NONE = new Object[0];

		/**
		 * Copy-on-write: writers swap in a new array under the lock, and readers take the volatile
		 * reference without locking.
		 */
		private volatile Object[] list = NONE;

		/**
		 * @return the current pairs: even index the key (null for all events), odd index the
		 *         listener. The array is never changed afterwards, so it may be walked while
		 *         listeners are added or removed.
		 */
		public Object[] getListenerList() {
			return list;
		}

		synchronized void add(Object key, Object listener) {
			Object[] old = list;
			// Two slots per registration. Registering the same pair twice adds it twice, and that
			// listener is then notified twice.
			Object[] pairs = new Object[old.length + 2];
			System.arraycopy(old, 0, pairs, 0, old.length);
			pairs[old.length] = key;
			pairs[old.length + 1] = listener;
			list = pairs;
		}

		/**
		 * Removes every pair of the listener, only those with the key unless anyKey.
		 */
		synchronized void remove(Object key, Object listener, boolean anyKey) {
			Object[] old = list;
			Object[] pairs = new Object[old.length];
			int n = 0;
			for (int i = 0; i < old.length; i += 2) {
				// Listener and key both match by identity (==), so a key must be the same
				// instance, as enum constants are.
				if (old[i + 1] == listener && (anyKey || old[i] == key)) continue;
				pairs[n++] = old[i];
				pairs[n++] = old[i + 1];
			}
			if (n == 0) {
				list = NONE;
			} else if (n < old.length) {
				Object[] kept = new Object[n];
				System.arraycopy(pairs, 0, kept, 0, n);
				list = kept;
			}
		}

		synchronized void clear() {
			list = NONE;
		}
	}

	protected final ListenerList listeners = new ListenerList();
	private final Class<L> listenerClass;

	public TypedEventDispatcher(Class<L> listenerClass) {
		this.listenerClass = listenerClass;
	}

	/**
	 * Registers the listener for all events.
	 */
	public void addListener(L listener) {
		// cast checks the type at run time, catching listeners slipped in through raw types.
		listeners.add(null, listenerClass.cast(listener));
	}

	/**
	 * Registers the listener for each of the given events; a null or empty key list registers it
	 * for all events.
	 */
	public void addListener(L listener, K... keys) {
		// A call with only a listener resolves to addListener(L), not this overload.
		if (keys == null || keys.length == 0) {
			addListener(listener);
			return;
		}
		for (K key : keys) {
			listeners.add(key, listenerClass.cast(listener));
		}
	}

	/**
	 * Removes every registration of the listener, for single events and for all events.
	 */
	public void removeListener(L listener) {
		listeners.remove(null, listener, true);
	}

	/**
	 * Removes the listener's registrations for the given events (a null key: its registration
	 * for all events); a null or empty key list removes every registration of it.
	 */
	public void removeListener(L listener, K... keys) {
		if (keys == null || keys.length == 0) {
			removeListener(listener);
			return;
		}
		for (K key : keys) {
			listeners.remove(key, listener, false);
		}
	}

	/**
	 * Removes all listeners.
	 */
	public void clear() {
		listeners.clear();
	}
}
