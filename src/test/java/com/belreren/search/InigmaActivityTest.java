package com.belreren.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belreren.Actions;
import com.belreren.activities.InigmaActivity;
import com.belreren.activities.StoryActivity;
import com.obrirel.apps.cnet.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** J14: the scan screen, as the menu's scan item opens it; with no licence the SDK's error ends the scan. */
@RunWith(RobolectricTestRunner.class)
public class InigmaActivityTest {

	@After
	public void closeScreens() throws Exception {
		Screens.closeAll();
	}

	@Test
	public void scanningEndsInTheSdksLicenceErrorAndScanAgainStartsOver() throws Exception {
		Screens.startApp();
		final InigmaActivity scan = Screens.launch(InigmaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Actions.INIGMA.CLASS));
		// Read from resources so the test follows the string's current wording.
		final String error = scan.getString(R.string.inigma_error_unknown);
		// The scanner reports its error later, not during launch, hence the wait.
		Screens.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Screens.texts(scan.getWindow().getDecorView()).contains(error);
			}
		});
		// After the error, both the retry and the scan prompt texts show.
		assertTrue(Screens.texts(scan.getWindow().getDecorView()).contains(scan.getString(R.string.scan_again)));
		assertTrue(Screens.texts(scan.getWindow().getDecorView()).contains(scan.getString(R.string.scan_an_item)));
		// nothing was decoded, so no product lookup and no story opened
		for (Intent next; (next = shadowOf(scan).getNextStartedActivity()) != null; )
			assertNotEquals(StoryActivity.class.getName(), next.getComponent().getClassName());

		// "Scan again" starts the scanner as the first start did, and it ends in the same error
		scan.findViewById(R.id.scanBtn2).performClick();
		// The click must clear the old error at once; otherwise the wait below would pass on the
		// stale text.
		assertFalse(Screens.texts(scan.getWindow().getDecorView()).contains(error));
		Screens.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Screens.texts(scan.getWindow().getDecorView()).contains(error);
			}
		});
	}
}
