package com.evlalio.util;

/**
 * Turns raw data of type V (a stream, a string) into an object of type T.
 *
 * @param <T> the parsed type
 * @param <V> the raw data type
 */
public interface DataParser<T, V> {

	/**
	 * @param data
	 *           the raw data.
	 * @return the parsed object.
	 * @throws ParseException
	 *            if the data can't be parsed.
	 */
	T parse(V data) throws ParseException;
}
