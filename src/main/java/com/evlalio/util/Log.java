package com.evlalio.util;

/**
 * Logging facade of the library: messages go to the {@link Logger} set with
 * {@link #setLogger(Logger)}, or to System.err while none is set.
 */
public final class Log {

	/**
	 * Where {@link Log} sends its messages. A platform plugs in here: on Android,
	 * com.evlalio.android.Logger implements this interface (declare it as
	 * {@code implements com.evlalio.util.Log.Logger}) and forwards to android.util.Log; the app
	 * hands an instance to {@link Log#setLogger(Logger)}.
	 */
	public interface Logger {

		/**
		 * Logs an error.
		 * 
		 * @param tag
		 *           the source of the message.
		 * @param msg
		 *           the message, may be null.
		 * @param t
		 *           the error, may be null.
		 */
		void e(String tag, String msg, Throwable t);
	}

	/**
	 * Volatile, so a logger set on one thread is seen by all threads.
	 */
	private static volatile Logger logger;

	private Log() {
	}

	/**
	 * @param logger
	 *           the logger to use from now on; null goes back to System.err.
	 */
	public static void setLogger(Logger logger) {
		Log.logger = logger;
	}

	public static void e(String tag, String msg, Throwable t) {
		// Read once, so a concurrent setLogger(null) can't leave l null between the check and the
		// call.
		Logger l = logger;
		if (l != null) {
			l.e(tag, msg, t);
		} else {
			// With no logger set, a null msg prints as "null".
			System.err.println("E/" + tag + ": " + msg);
			if (t != null) t.printStackTrace();
		}
	}
}
