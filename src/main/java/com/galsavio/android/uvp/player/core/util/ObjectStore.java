package com.galsavio.android.uvp.player.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Storage of objects identified by a key so they can be retrieved at another time
 *
 */
public class ObjectStore {
	// Map of the objects stored by key
	private final Map<String, Object> objectMap;

	// Singleton instance
	private static ObjectStore objectStore;

	/**
	 * Constructor
	 */
	private ObjectStore() {
		// Initialize the map of objects
		objectMap = new HashMap<String, Object>();
	} // End of ObjectStore()

	/**
	 * Get the singlton static instance of the ObjectStore class, create one if one was not yet created
	 * @return The instance of the ObjectStore
	 */
	public static synchronized ObjectStore getInstance() {
		// Create on object if one is not created
		if (objectStore == null) {
			// The lazy creation is guarded by the synchronized method, so two threads calling at
			// the same time still get the same instance.
			objectStore = new ObjectStore();
		}

		return objectStore;
	} // End of getInstance()

	/**
	 * Store an object by a key, does not protect against duplicate keys
	 * @param key The key that can be used to identify the object in the map
	 * @param object The object to store
	 */
	public void put(String key, Object object) {
		// Insure no other thread can alter the map during the put
		synchronized (objectMap) {		
			// A put under an existing key silently replaces the earlier value. A null key or value
			// is accepted, because the map is a HashMap.
			objectMap.put(key, object);
		}
	} // End of put()

	/**
	 * Get an object by its key
	 * @param key The key to identify the stored object
	 * @return Return the object associated with the key (note: This value can be null) 
	 */
	public Object get(String key) {
		// Insure no other thread can alter the map during the get
		synchronized (objectMap) {
			// A null result can mean either that the key is absent or that null was stored under
			// it.
			return objectMap.get(key); 
		}
	} // End of get()

	/**
	 * Remove the object from the store
	 * @param key The key used to identify the object
	 */
	public void remove(String key) {
		// Insure no other thread can alter the map during the remove
		synchronized (objectMap) {
			// Removing a key that is not present does nothing.
			objectMap.remove(key);
		}
	} // End of remove()

	/**
	 * Free up resources no longer needed
	 */
	public void cleanup() {
		// Clear out all elements in the map for release
		objectMap.clear();
	} // End of cleanup()
} // End of ObjectStore()
