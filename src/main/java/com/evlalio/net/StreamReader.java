package com.evlalio.net;

import com.evlalio.util.ParseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads an object of type T from a URL or from an open stream.
 *
 * @param <T> the type read
 */
public interface StreamReader<T> {

	/**
	 * Opens the URL itself; the InputStream form reads a stream the caller has already opened.
	 */
	T readData(URL url) throws IOException, ParseException;

	T readData(InputStream in) throws IOException, ParseException;

	void close() throws IOException;
}
