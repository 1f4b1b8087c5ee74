/*
 * Applies an element converter to every list item in order.
 */
package com.belreren.model.converters;

import java.util.ArrayList;
import java.util.List;

public class ListConverter {
    public static <U, V> List<V> convert(List<U> list, Converter<U,V> converter) {
        ArrayList<V> ret = new ArrayList<V>();
        // A null input list gives an empty, mutable list instead of null.
        if (list != null) {
            for (U element : list) {
                // Null elements are passed to the converter as they are.
                V convertedItem = converter.convert(element);
                ret.add(convertedItem);
            }
        }

        return ret;
    }
}
