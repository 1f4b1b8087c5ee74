/*
 * Generic one-way mapping from one value type to another, one element per call.
 */
package com.belreren.model.converters;

public interface Converter<U, V> {
    V convert(U element);
}
