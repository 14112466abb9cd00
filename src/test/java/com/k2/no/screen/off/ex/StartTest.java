package com.k2.no.screen.off.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as its launcher does, from the manifest's MAIN/LAUNCHER entry. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartKeepsTheScreenOnAndFinishes() {
		Context context = RuntimeEnvironment.getApplication();
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

		Activity activity = Robolectric.buildActivity(NoScreenOffExActivity.class, launch).setup().get();

		assertEquals(86400000, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
		assertTrue(activity.isFinishing());
	}
}
