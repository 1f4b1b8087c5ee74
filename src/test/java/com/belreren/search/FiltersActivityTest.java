/*
 * Drives one user journey in Robolectric on a phone-sized configuration. The home river loads,
 * SearchActivity opens, a category cell in the product finder grid opens FiltersActivity, and one
 * brand is checked on the second tab. Apply then sends an intent back to MainActivity. The Screens
 * helpers run the model's loads, set activities up and poll the main looper, and closeScreens
 * tears the opened screens down after the test. The last checks read only the rows the river's
 * ListView has laid out, so the phone-height qualifier bounds which rows are compared.
 */
package com.belreren.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belreren.activities.FiltersActivity;
import com.belreren.activities.MainActivity;
import com.belreren.activities.SearchActivity;
import com.belreren.renderers.OptionRenderer;
import com.belreren.views.StoryItemsView;
import com.belreren.widgets.OptionsList;
import com.obrirel.apps.cnet.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** J9: the product finder's filters, applied, bring the user back to the river with only the chosen brand. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FiltersActivityTest {

	@After
	public void closeScreens() throws Exception {
		Screens.closeAll();
	}

	@Test
	public void applyingABrandReloadsTheRiverWithOnlyThatBrand() throws Exception {
		// This must run before any activity is built, because it fills the shared model with the
		// navigation, river and category data the screens read.
		Screens.startApp();
		ActivityController<MainActivity> main = Screens.start(Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
		// the river shows its first rows, as on a phone screen
		final MainActivity home = main.get();
		// Waits until the river has laid out more than three children before the test leaves it
		// for search.
		Screens.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return river(home).getChildCount() > 3;
			}
		});
		SearchActivity search = Screens.launch(SearchActivity.class, new Intent(main.get(), SearchActivity.class));

		// the product finder: Phones
		GridView finder = Screens.find(search.findViewById(R.id.productFinder), GridView.class);
		ListAdapter categories = finder.getAdapter();
		// Each cell is built through the adapter with no recycled view and its visible texts
		// searched. The last cell that reads Phones wins.
		int phones = -1;
		for (int i = 0; i < categories.getCount(); i++)
			if (Screens.texts(categories.getView(i, null, finder)).contains("Phones")) phones = i;
		// The click makes SearchActivity start FiltersActivity. nextStarted reads that intent back
		// and launch builds the screen from it.
		finder.performItemClick(categories.getView(phones, null, finder), phones, phones);
		final FiltersActivity filters = Screens.launch(FiltersActivity.class, Screens.nextStarted(search));

		// The brand list fills asynchronously after the tab switch, hence the wait for its first
		// child.
		filters.findViewById(R.id.tab2).performClick();
		final OptionsList brands = (OptionsList) filters.findViewById(R.id.brands);
		Screens.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return brands.getChildCount() > 0;
			}
		});
		assertEquals("[Pixelon, Orchard, Norvik]", Screens.texts(brands).toString());
		// Only the row whose texts include the wanted brand is clicked, so the other brands stay
		// unchecked.
		for (int i = 0; i < brands.getChildCount(); i++) {
			OptionRenderer option = (OptionRenderer) brands.getChildAt(i);
			if (Screens.texts(option).contains("Orchard")) option.performClick();
		}
		filters.findViewById(R.id.applyBtn).performClick();

		// back to the river as Android delivers the intent to a MainActivity of this launch mode
		Intent back = Screens.nextStarted(filters);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(back.getComponent(), 0);
		MainActivity reached;
		// For a singleTask activity the platform hands the intent to the existing instance through
		// onNewIntent, so the test replays it into the controller it already holds. Any other
		// launch mode builds a new MainActivity from the intent.
		if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			main.newIntent(back);
			reached = main.get();
		} else {
			reached = Screens.launch(MainActivity.class, back);
		}
		final MainActivity shown = reached;
		Screens.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Screens.shownRows(river(shown)).toString().contains("Orchard Phone 15 review");
			}
		});
		// The rows are read again after the wait, so the negative checks run on the same reload
		// that showed the expected review. The row dump becomes the failure message.
		String rows = Screens.shownRows(river(shown)).toString();
		assertFalse(rows, rows.contains("Pixelon 9"));
		assertFalse(rows, rows.contains("Norvik"));
	}

	/** The river's list, as StoryItemsView holds it now. */
	private static ListView river(MainActivity main) {
		// Takes the first StoryItemsView in the window, then the first ListView inside it. The
		// result is null if either is absent.
		return Screens.find(Screens.find(main.getWindow().getDecorView(), StoryItemsView.class), ListView.class);
	}
}
