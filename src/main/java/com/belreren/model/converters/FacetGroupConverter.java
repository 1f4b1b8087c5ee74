/*
 * Maps a remote facet group to a filter option set: id and name are copied, and each facet value
 * becomes a filter option through the list helper.
 */
package com.belreren.model.converters;

import com.belreren.model.FiltersOptionSet;
import com.belreren.model.remote.FacetGroup;

public class FacetGroupConverter implements Converter<FacetGroup, FiltersOptionSet> {
    @Override
    public FiltersOptionSet convert(FacetGroup element) {
        FiltersOptionSet ret = new FiltersOptionSet();

        ret.setId(element.getId());
        ret.setName(element.getName());

        // A null value list yields an empty option list rather than null.
        ret.setOptions(ListConverter.convert(element.getValues(), new FacetValueConverter()));
        return ret;
    }
}
