package com.evlalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.obrirel.apps.cnet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceTest {

	@Test
	public void readsFormattedStringAndNoImageForAbsentName() {
		Kit.init(RuntimeEnvironment.getApplication());

		assertEquals("2 of 5", Resource.getString(R.string.x_of_x, 2, 5));
		assertNull(Resource.getImage("cnet_logo_xx"));
	}
}
