/*
 * Times the splash screen against Robolectric's paused main looper. Nothing starts after three
 * seconds and MainActivity starts at four; closing the splash with back first starts nothing even
 * after five seconds.
 */
package com.norlanor.SlideshowMak;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Test
	public void splashOpensHomeScreenAfterFourSeconds() {
		LoadingActivity splash = Robolectric.setupActivity(LoadingActivity.class);
		// The looper clock moves only when idled, so the three-second and one-second steps bracket
		// the four-second delay.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void splashClosedWithBackOpensNothing() {
		ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
		controller.get().onBackPressed();
		// Tearing the activity down after back must stop the delayed start from reaching
		// startActivity.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
