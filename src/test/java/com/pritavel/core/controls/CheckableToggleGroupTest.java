/*
 * Checks single selection across three toggle buttons in a CheckableToggleGroup. A listener
 * records every index it is told about in changes, and each test compares that whole sequence as a
 * string. The buttons are added in order, which gives them indices 0, 1 and 2.
 */
package com.pritavel.core.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckableToggleGroupTest {

	/**
	 * JUnit builds a new instance for every test, so group and changes start empty each time.
	 */
	private final CheckableToggleGroup group = new CheckableToggleGroup();
	private final List<Integer> changes = new ArrayList<Integer>();
	private ToggleButton first, second, third;

	@Before
	public void setUp() {
		first = new ToggleButton(RuntimeEnvironment.getApplication());
		second = new ToggleButton(RuntimeEnvironment.getApplication());
		third = new ToggleButton(RuntimeEnvironment.getApplication());
		group.addButton(first);
		group.addButton(second);
		group.addButton(third);
		group.setOnSelectedItemChangeListener(new CheckableToggleGroup.SelectedItemChangeListener() {
			@Override
			public void onSelectedItemChange(int index) {
				changes.add(index);
			}
		});
	}

	@Test
	public void clickChecksOneAtATimeAndDisablesIt() {
		first.performClick();
		// The first click checks and disables first. The second click moves the selection: first
		// is unchecked and enabled again, second is checked and disabled, and changes reads [0,
		// 1].
		second.performClick();

		assertEquals(1, group.getSelectedIndex());
		assertFalse(first.isChecked());
		assertTrue(first.isEnabled());
		assertTrue(second.isChecked());
		assertFalse(second.isEnabled());
		assertFalse(third.isChecked());
		assertEquals("[0, 1]", changes.toString());
	}

	@Test
	public void selectingTheSameAgainDoesNotNotify() {
		group.setSelectedIndex(2);
		// Selecting the index that is already selected adds nothing, so changes holds a single 2.
		group.setSelectedIndex(2);

		assertEquals("[2]", changes.toString());
	}

	@Test
	public void outOfRangeIndexClearsAndReportsMinusOne() {
		group.setSelectedIndex(1);
		// Index 3 lies past the last button, which is index 2. The selection is cleared, second is
		// unchecked and enabled again, and the listener gets -1.
		group.setSelectedIndex(3);

		assertEquals(-1, group.getSelectedIndex());
		assertFalse(second.isChecked());
		assertTrue(second.isEnabled());
		assertEquals("[1, -1]", changes.toString());
	}

	@Test
	public void removingTheSelectedMovesToThePreviousOne() {
		group.setSelectedIndex(1);
		// Removing the selected button at index 1 moves the selection to index 0 and takes the
		// click listener off the removed button.
		group.removeButton(second);

		assertEquals(0, group.getSelectedIndex());
		assertTrue(first.isChecked());
		assertFalse(second.hasOnClickListeners());
	}
}
