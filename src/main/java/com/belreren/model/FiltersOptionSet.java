package com.belreren.model;

import com.evlalio.util.TypedEventDispatcher;

import java.util.Collections;
import java.util.List;

/**
 * A named filter (brands, or another facet) with its options. The set listens to its options: a
 * change of their selection notifies the set's listeners, once per call of checkAll/unCheckAll.
 */
public final class FiltersOptionSet extends TypedEventDispatcher<FiltersOptionSet.FilterListener, FiltersOptionSet.Event> {
	private String				 id;
	private String				 name;
	private List<FilterOption>	 options		= Collections.emptyList();
	private boolean				 bulkChange;
	private boolean				 changedInBulk;

	/**
	 * During checkAll or unCheckAll it only records that something changed; the single event
	 * follows at the end.
	 */
	private final FilterOption.FilterListener optionListener = new FilterOption.FilterListener() {
		@Override
		public void onFilterChange(FilterOption model, FilterOption.Event event) {
			if (bulkChange) {
				changedInBulk = true;
			} else {
				notifyChange(Event.SELECTION_CHANGED);
			}
		}
	};

	public FiltersOptionSet() {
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

	public List<FilterOption> getOptions() {
		return options;
	}

	/**
	 * Replaces the options; the set stops listening to the old ones and listens to the new ones.
	 */
	public void setOptions(List<FilterOption> options) {
		// Dropped first so the old options no longer notify this set.
		for (FilterOption option : this.options) {
			option.removeListener(optionListener);
		}
		// Null becomes an empty list, so the loops never meet null.
		this.options = options != null ? options : Collections.<FilterOption>emptyList();
		for (FilterOption option : this.options) {
			option.addListener(optionListener);
		}
		// Sent even when the same list is passed again.
		notifyChange(Event.OPTIONS_CHANGED);
	}

	/**
	 * True when at least one option is selected.
	 */
	public boolean hasSelection() {
		// No options gives false.
		for (FilterOption option : options) {
			if (option.isSelected()) return true;
		}
		return false;
	}

	public void checkAll() {
		setAllSelected(true);
	}

	public void unCheckAll() {
		setAllSelected(false);
	}

	private void setAllSelected(boolean selected) {
		bulkChange = true;
		// Reset on each call so a change from an earlier bulk call cannot raise an event now.
		changedInBulk = false;
		try {
			for (FilterOption option : options) {
				option.setSelected(selected);
			}
		} finally {
			// In finally so a listener that throws does not leave the set muted for later single
			// changes.
			bulkChange = false;
		}
		// One event for the whole call and none if nothing changed: checking 5 options of which 2
		// are already checked gives one event, not 3.
		if (changedInBulk) notifyChange(Event.SELECTION_CHANGED);
	}

	/**
	 * Removes the listeners of the set and of its options; the set keeps listening to its options.
	 */
	@Override
	public void clear() {
		// option.clear removes optionListener too, hence it is added back.
		super.clear();
		for (FilterOption option : options) {
			option.clear();
			option.addListener(optionListener);
		}
	}

	private void notifyChange(Event event) {
		final Object[] listeners = this.listeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == event || listeners[i] == null) {
				((FilterListener) listeners[i + 1]).onFilterChange(this, event);
			}
		}
	}

	public interface FilterListener {
		void onFilterChange(FiltersOptionSet model, Event event);
	}

	public enum Event {
		OPTIONS_CHANGED,
		SELECTION_CHANGED
	}
}
