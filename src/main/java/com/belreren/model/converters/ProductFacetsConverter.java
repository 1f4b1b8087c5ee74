/*
 * Builds the filters model from a product facets response. The price facet value becomes both the
 * range maximum and the selected maximum. The brands group becomes one separate option set, and
 * each other group becomes an option set in a list. When facets are missing, the brand set stays
 * null and the other list stays empty.
 */
package com.belreren.model.converters;

import com.belreren.model.FiltersModel;
import com.belreren.model.FiltersOptionSet;
import com.belreren.model.remote.ProductFacetsResponse;
import com.belreren.model.remote.SearchFacets;

import java.util.ArrayList;
import java.util.List;

public class ProductFacetsConverter implements Converter<ProductFacetsResponse, FiltersModel> {
    @Override
    public FiltersModel convert(ProductFacetsResponse element) {
        FiltersModel ret = new FiltersModel();

        // Both maximums start at the same price value, so the initial selection covers the whole
        // range; with no price facet neither setter is called.
        if ((element.getSearchFacets() != null) && (element.getSearchFacets().getPrice() != null)) {
            ret.setMaxRangeValue(element.getSearchFacets().getPrice().getValue());
            ret.setSelectedMaxValue(element.getSearchFacets().getPrice().getValue());
        }

        List<FiltersOptionSet> filterSetsOthers = new ArrayList<>();
        FiltersOptionSet brandFilterSet = null;

        if (element.getSearchFacets() != null) {
            SearchFacets sf = element.getSearchFacets();

            if (sf.getBrands() != null) {
                FacetGroupConverter facetConverter = new FacetGroupConverter();
                brandFilterSet = facetConverter.convert(sf.getBrands());
            }

            if (sf.getOthers() != null) {
                filterSetsOthers.addAll(ListConverter.convert(sf.getOthers(), new FacetGroupConverter()));
            }
        }

        // The brand set, possibly null, is passed apart from the others list, which is never null
        // here.
        ret.setFilterSets(filterSetsOthers, brandFilterSet);

        return ret;
    }
}
