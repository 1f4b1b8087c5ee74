package com.evlalio.util;

/**
 * Hands out the {@link DataParser} for a target class; requests use it to find the parser of
 * their response type.
 */
public interface ParserFactory {

	/**
	 * @param targetClass
	 *           the class (or key class) the parser is registered for.
	 * @return the parser, or null when none is known for that class.
	 */
	<U, V> DataParser<U, V> getDataParser(Class<?> targetClass);
}
