/*
 * Holds a price-style range filter and a set of option filters, and notifies listeners when they
 * change. The setters compare the new value with the old one and fire an event only on a real
 * change. reset() moves the selected bounds back to the full range through those setters, so it
 * fires SELECTED events only where a bound actually moves, and it unchecks every option set.
 * setFilterSets must run before getFilterSets.
 */
package com.belreren.model;

import com.evlalio.util.TypedEventDispatcher;

import java.util.ArrayList;
import java.util.List;

public final class FiltersModel extends TypedEventDispatcher<FiltersModel.FilterListener, FiltersModel.Event> {
	private int							 selectedMinValue	= 0;
	/**
	 * The selected bounds start at 0 and 1000, equal to the default range, so a fresh model has
	 * nothing narrowed.
	 */
	private int							 selectedMaxValue	= 1000;
	private int							 minRangeValue		= 0;
	private int							 maxRangeValue		= 1000;
	private FiltersOptionSet			 brandFilterSet;
	private List<FiltersOptionSet>       filterSetsOther;

	public FiltersModel() {
		super(FilterListener.class);	
	}
	
	public int getMinRangeValue() {
		return minRangeValue;
	}

	public void setMinRangeValue(int minRangeValue) {
		if (this.minRangeValue != minRangeValue) {
			this.minRangeValue = minRangeValue;
			notifyChange(Event.MIN_RANGE_VALUE_CHANGED);
		}
	}

	public int getMaxRangeValue() {
		return maxRangeValue;
	}

	public void setMaxRangeValue(int maxRangeValue) {
		if (this.maxRangeValue != maxRangeValue) {
			this.maxRangeValue = maxRangeValue;
			notifyChange(Event.MAX_RANGE_VALUE_CHANGED);
		}
	}

	public int getSelectedMinValue() {
		return selectedMinValue;
	}

	public void setSelectedMinValue(int selectedMinValue) {
		if (this.selectedMinValue != selectedMinValue) {
			this.selectedMinValue = selectedMinValue;
			notifyChange(Event.SELECTED_MIN_VALUE_CHANGED);
		}
	}

	public int getSelectedMaxValue() {
		return selectedMaxValue;
	}

	public void setSelectedMaxValue(int selectedMaxValue) {
		if (this.selectedMaxValue != selectedMaxValue) {
			this.selectedMaxValue = selectedMaxValue;
			notifyChange(Event.SELECTED_MAX_VALUE_CHANGED);
		}
	}

	public List<FiltersOptionSet> getFilterSets() {
		List<FiltersOptionSet> ret = new ArrayList<FiltersOptionSet>();
		// addAll needs a non-null list, so this fails until setFilterSets has stored one.
		ret.addAll(filterSetsOther);
		// The brand set always comes last; a null brand set is added as a null element.
		ret.add(brandFilterSet);
		return ret;
	}

	public void setFilterSets(List<FiltersOptionSet> filterSetsOthers, FiltersOptionSet brandFilterSet) {
		this.brandFilterSet = brandFilterSet;
		this.filterSetsOther = filterSetsOthers;
		// Fires on every call, even when the same sets are passed again.
		notifyChange(Event.FILTERS_SET_CHANGED);
	}
	
	public FiltersOptionSet getBrandFilterOptionSet(){
		return brandFilterSet;
	}

	public List<FiltersOptionSet> getOtherFilterOptionSet(){
		return filterSetsOther;
	}
	
	public void reset(){
		setSelectedMinValue(minRangeValue);
		setSelectedMaxValue(maxRangeValue);
		if (filterSetsOther != null) {
			for (FiltersOptionSet filter : filterSetsOther) {
				filter.unCheckAll();
			}
		}
		if (brandFilterSet != null) brandFilterSet.unCheckAll();
	}
	
	@Override
	public void clear() {
		// Runs the superclass clear first, then clears each option set that exists.
		super.clear();
		if (filterSetsOther != null) {
			for (FiltersOptionSet filter : filterSetsOther) {
				filter.clear();
			}
		}
		if (brandFilterSet != null) brandFilterSet.clear();
	}

	private void notifyChange(Event event) {
		// The array is read in pairs: the even slot holds the event key a listener registered for
		// and the odd slot holds the listener. A null key matches every event.
		final Object[] listeners = this.listeners.getListenerList();
		if (listeners.length == 0) return;
		// Walks from the last pair to the first; with four entries, i takes the values 2 and then
		// 0.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == event || listeners[i] == null) {
				((FilterListener) listeners[i + 1]).onFilterChange(this, event);
			}
		}
	}

	public interface FilterListener {
		void onFilterChange(FiltersModel model, Event event);
	}

	public enum Event {
		MIN_RANGE_VALUE_CHANGED,
		MAX_RANGE_VALUE_CHANGED,
		SELECTED_MIN_VALUE_CHANGED,
		SELECTED_MAX_VALUE_CHANGED,
		FILTERS_SET_CHANGED
	}
}
