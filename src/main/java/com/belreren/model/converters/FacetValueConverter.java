/*
 * Copies id, name and count from a remote facet value into a new filter option, building a fresh
 * object on each call.
 */
package com.belreren.model.converters;

import com.belreren.model.FilterOption;
import com.belreren.model.remote.FacetValue;

public class FacetValueConverter implements Converter<FacetValue, FilterOption> {
    @Override
    public FilterOption convert(FacetValue element) {
        FilterOption ret = new FilterOption();

        ret.setId(element.getId());
        ret.setName(element.getName());
        ret.setCount(element.getCount());

        return ret;
    }
}
