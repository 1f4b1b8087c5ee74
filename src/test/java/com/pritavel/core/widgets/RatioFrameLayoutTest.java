/*
 * Measures a RatioFrameLayout at an exact width and checks that its height comes from the width
 * and the ratio, even when the height spec says otherwise.
 */
package com.pritavel.core.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatioFrameLayoutTest {

	private static int measuredHeight(RatioFrameLayout layout, int width, int heightSpec) {
		layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
		return layout.getMeasuredHeight();
	}

	@Test
	public void heightIsWidthOverRatio() {
		RatioFrameLayout layout = new RatioFrameLayout(RuntimeEnvironment.getApplication());
		layout.setRatio(16f / 9f);

		// With width 640 and ratio 16/9, the height is 640 × 9 / 16 = 360. The exact height of 50
		// passed in is overridden.
		assertEquals(360, measuredHeight(layout, 640, View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY)));
	}
}
