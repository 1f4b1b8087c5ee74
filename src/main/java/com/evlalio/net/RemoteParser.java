package com.evlalio.net;

import com.evlalio.util.ParseException;

import java.io.IOException;

/**
 * Reads a response body of type V (usually the open InputStream) into an object of type T; unlike
 * a DataParser it may fail with an IOException while it reads.
 *
 * @param <T> the parsed type
 * @param <V> the raw data type
 */
public interface RemoteParser<T, V> {

	/**
	 * May throw either kind: IOException for failed reads, ParseException for content that doesn't
	 * fit T.
	 */
	T parse(V data) throws IOException, ParseException;
}
