/*
 * Checks, without an Android runtime, the events FilterOption and FiltersOptionSet send. Each
 * listener appends the event it gets to the heard list, and the assertions then count or compare
 * that list after each change. JUnit makes a new test instance for each test method, so heard
 * starts empty in each test.
 */
package com.belreren.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The filter options' event rules: an option tells its listeners when its selection changes; a set
 * passes its options' changes on, once per bulk check or uncheck, and stops hearing options it drops.
 */
public class FiltersOptionSetTest {

	/**
	 * Events in the order the listeners received them. The tests read only its size or its
	 * contents.
	 */
	private final List<Object> heard = new ArrayList<Object>();

	private FilterOption option(String name) {
		FilterOption option = new FilterOption();
		option.setName(name);
		return option;
	}

	@Test
	public void anOptionNotifiesOnlyRealSelectionChanges() {
		FilterOption option = option("Pixelon");
		option.addListener(new FilterOption.FilterListener() {
			@Override
			public void onFilterChange(FilterOption model, FilterOption.Event event) {
				heard.add(event);
			}
		});

		// Three calls make two changes: false to true notifies, the repeated true does not, and
		// true to false notifies again.
		option.setSelected(true);
		option.setSelected(true);
		option.setSelected(false);

		assertEquals(Arrays.asList(FilterOption.Event.SELECTION_CHANGED, FilterOption.Event.SELECTION_CHANGED), heard);
	}

	@Test
	public void aSetPassesOnItsOptionsChangesOncePerBulkChangeAndForgetsDroppedOptions() {
		FilterOption a = option("Pixelon"), b = option("Orchard"), c = option("Norvik");
		FiltersOptionSet set = new FiltersOptionSet();
		// c is not in the set yet, so its changes must not reach the set's listener until
		// setOptions adds it.
		set.setOptions(Arrays.asList(a, b));
		set.addListener(new FiltersOptionSet.FilterListener() {
			@Override
			public void onFilterChange(FiltersOptionSet model, FiltersOptionSet.Event event) {
				heard.add(event);
			}
		}, FiltersOptionSet.Event.SELECTION_CHANGED);

		b.setSelected(true);
		assertEquals(1, heard.size());
		assertTrue(set.hasSelection());

		// Only a is unchecked at this point, so the bulk check is one change and one event, taking
		// the count from 1 to 2.
		set.checkAll();
		assertEquals(2, heard.size());
		set.checkAll();
		assertEquals("nothing changed, nothing told", 2, heard.size());

		// Replacing the options must unhook a and b. After this, hasSelection depends on c alone,
		// and c is unselected.
		set.setOptions(Arrays.asList(c));
		a.setSelected(false);
		assertEquals("a dropped option is no longer heard", 2, heard.size());
		assertFalse(set.hasSelection());
		// c is already unchecked, so the bulk uncheck changes nothing and the count stays at 2.
		set.unCheckAll();
		assertEquals(2, heard.size());
		c.setSelected(true);
		assertEquals(3, heard.size());
	}
}
