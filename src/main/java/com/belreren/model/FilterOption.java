/*
 * Holds one filter option's id, name, product count and selected flag. Changing the selection
 * through setSelected notifies the registered listeners.
 */
package com.belreren.model;

import com.evlalio.util.TypedEventDispatcher;

/**
 * One option of a filter (a brand, a screen size...) with the number of products that have it.
 * Selecting or unselecting it notifies its listeners.
 */
public final class FilterOption extends TypedEventDispatcher<FilterOption.FilterListener, FilterOption.Event> {
	private String	id;
	private String	name;
	private int		count;
	private boolean	selected;

	public FilterOption() {
		super(FilterListener.class);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		// Setting the current value again does nothing, so listeners only hear of real flips.
		if (this.selected != selected) {
			this.selected = selected;
			notifyChange(Event.SELECTION_CHANGED);
		}
	}

	private void notifyChange(Event event) {
		final Object[] listeners = this.listeners.getListenerList();
		// The list holds pairs of an event key and its listener. Walking it from the last pair
		// back calls each listener registered for this event, or for any event (null key).
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == event || listeners[i] == null) {
				((FilterListener) listeners[i + 1]).onFilterChange(this, event);
			}
		}
	}

	public interface FilterListener {
		void onFilterChange(FilterOption model, Event event);
	}

	public enum Event {
		SELECTION_CHANGED
	}
}
