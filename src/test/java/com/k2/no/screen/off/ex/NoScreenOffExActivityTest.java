/*
 * Drives NoScreenOffExActivity through Robolectric with the intents it receives. Each test then
 * checks the system SCREEN_OFF_TIMEOUT, the latest toast, the posted notification and whether the
 * activity finished. Helpers write the timeout setting and the default preferences before each
 * start, so the activity reads them during setup. The later tests check ManageScreenOffTimeout's
 * rules directly: the two-second double-tap window and the 30 s default.
 */
package com.k2.no.screen.off.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.k2.no.screen.off.ex.exception.DoubleTapException;
import com.k2.no.screen.off.ex.preference.UserPreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NoScreenOffExActivityTest {
	/**
	 * The timeout the activity writes when keeping the screen on: 86400000 ms, one day.
	 */
	private static final int	MAX	= 86400000;

	private final Application	app	= RuntimeEnvironment.getApplication();

	/**
	 * setup() runs the create, start and resume callbacks, so all of the activity's work has
	 * happened before it returns.
	 */
	private Activity start(String action, String data) {
		Intent intent = new Intent(app, NoScreenOffExActivity.class).setAction(action);
		if (data != null)
			intent.setData(Uri.parse(data));
		return Robolectric.buildActivity(NoScreenOffExActivity.class, intent).setup().get();
	}

	private void setTimeout(int ms) {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, ms);
	}

	private int timeout() {
		// -1 is returned when the setting was never written.
		return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
	}

	/**
	 * commit() writes synchronously, so the value is in place before the next start reads it; any
	 * non-Boolean value is cast to String.
	 */
	private void pref(int key, Object value) {
		if (value instanceof Boolean)
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(key), (Boolean) value).commit();
		else
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(key), (String) value).commit();
	}

	private Notification notification() {
		// Returns null when nothing is posted under that id, which the tests use to check that the
		// notification was cancelled.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1963);
	}

	private String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** The app's start: the launcher intent that the manifest's MAIN/LAUNCHER entry answers. */
	@Test
	public void launcherStartKeepsTheScreenOnWithTheOngoingNotification() {
		// Starting below MAX makes the launch a switch-on, which raises the timeout to MAX.
		setTimeout(30000);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		Activity activity = Robolectric.buildActivity(NoScreenOffExActivity.class, launch).setup().get();

		assertEquals(MAX, timeout());
		assertEquals(app.getString(R.string.toast_switch_on), ShadowToast.getTextOfLatestToast());
		Notification n = notification();
		assertEquals(R.drawable.sun_icon, n.icon);
		assertEquals(app.getString(R.string.status_bar_text_off), text(n));
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Intent content = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NoScreenOffExActivity.class.getName(), content.getComponent().getClassName());
		assertEquals(Constantes.NOTIFICATION_ACTION, content.getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toggleBackGivesTheSavedTimeoutAndCancelsTheNotification() {
		setTimeout(MAX);
		// The preference holds seconds as a string: "60" becomes 60000 ms in the setting and 60 in
		// the toast.
		pref(R.string.pref_timeout_key, "60");

		Activity activity = start(Constantes.NOTIFICATION_ACTION, null);

		assertEquals(60000, timeout());
		assertEquals(String.format(app.getString(R.string.toast_switch_off), 60), ShadowToast.getTextOfLatestToast());
		assertNull(notification());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void doubleTapOpensThePreferencesAndRefreshesTheNotificationOnReturn() {
		setTimeout(MAX);
		pref(R.string.pref_timeout_key, "60");
		// The first start switches off, from MAX to 60000, and leaves no notification.
		start(null, null);
		assertNull(notification());

		// A second start straight after is a double tap: the timeout stays at 60000 and the
		// activity stays open to start the preferences for a result.
		Activity second = start(null, null);
		assertEquals(60000, timeout());
		assertFalse(second.isFinishing());
		ShadowActivity.IntentForResult prefs = shadowOf(second).getNextStartedActivityForResult();
		assertEquals(UserPreferencesActivity.class.getName(), prefs.intent.getComponent().getClassName());

		// the user asks for the notification to stay while the preferences are shown
		pref(R.string.pref_notification_behaviour_key, true);
		// Returning from the preferences redraws the notification from the new preference, then
		// finishes the activity.
		shadowOf(second).receiveResult(prefs.intent, Activity.RESULT_OK, null);

		assertEquals(R.drawable.sun_icon_blue, notification().icon);
		assertEquals(app.getString(R.string.status_bar_text_on), text(notification()));
		assertTrue(second.isFinishing());
	}

	@Test
	public void setRequestsByAction() {
		setTimeout(30000);
		pref(R.string.pref_timeout_key, "120");

		// Set requests started one after another each take effect: on gives MAX, and off gives the
		// saved 120 s.
		start(Constantes.ACTION_SET_ON, null);
		assertEquals(MAX, timeout());
		start(Constantes.ACTION_SET_OFF, null);
		assertEquals(120000, timeout());

		// same: the last applied value is shown, the system setting is left alone
		setTimeout(45000);
		start(Constantes.ACTION_SET_SAME, null);
		assertEquals(45000, timeout());
		assertEquals(String.format(app.getString(R.string.toast_switch_off), 120), ShadowToast.getTextOfLatestToast());

		// Toggle goes by the current setting: 45000 is not MAX, so it switches on.
		start(Constantes.ACTION_SET_TOGGLE, null);
		assertEquals(MAX, timeout());
	}

	@Test
	public void bootRefreshWritesNothingAndShowsTheSavedTimeout() {
		setTimeout(45000);
		pref(R.string.pref_timeout_key, "120");
		pref(R.string.pref_notification_behaviour_key, true);

		// With the notification preference on, the boot action posts the blue notification and
		// reports the saved 120 s, leaving the 45000 setting untouched.
		Activity activity = start(Constantes.ONBOOT_ACTION, null);

		assertEquals(45000, timeout());
		assertEquals(String.format(app.getString(R.string.toast_switch_off), 120), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.sun_icon_blue, notification().icon);
		assertTrue(activity.isFinishing());
	}

	// Rules the jobs rest on

	@Test
	public void doubleTapWindowIsTwoSecondsAndTheFirstCallNeverCounts() throws Exception {
		setTimeout(30000);
		// From 30000 the first call switches on and returns MAX; there is no earlier call time for
		// it to be compared with.
		assertEquals(MAX, ManageScreenOffTimeout.toggleScreenOffTimeout(app));
		try {
			ManageScreenOffTimeout.toggleScreenOffTimeout(app);
			throw new AssertionError("a second call within 2 s is a double tap");
		} catch (DoubleTapException expected) {
		}
		assertEquals(MAX, timeout());

		// Moving the recorded call time 2100 ms back puts it outside the 2000 ms window. The next
		// call therefore toggles again, back to the saved timeout, which is 30000 when no
		// preference is stored.
		app.getSharedPreferences("com.k2.no.screen.off", 0).edit()
			.putLong("last.call.time", System.currentTimeMillis() - 2100).commit();
		assertEquals(30000, ManageScreenOffTimeout.toggleScreenOffTimeout(app));
	}

	@Test
	public void stayFileKeepsTheNotificationWhateverThePreference() throws Exception {
		// stay.txt under data/noscreenoff on mounted external storage forces the blue notification
		// even though the preference is false.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File stay = new File(Environment.getExternalStorageDirectory(), "data/noscreenoff/stay.txt");
		assertTrue(stay.getParentFile().mkdirs() && stay.createNewFile());
		pref(R.string.pref_notification_behaviour_key, false);
		setTimeout(MAX);

		start(null, null);

		assertEquals(R.drawable.sun_icon_blue, notification().icon);
	}

	@Test
	public void actionThatIsNoSetRequestFallsBackToTheDataString() {
		setTimeout(MAX);
		pref(R.string.pref_timeout_key, "60");

		// ACTION_VIEW is not a set request, so the activity reads the request from the data URI
		// string instead.
		start(Intent.ACTION_VIEW, Constantes.ACTION_SET_OFF);
		assertEquals(60000, timeout());
		start(Intent.ACTION_VIEW, Constantes.ACTION_SET_ON);
		assertEquals(MAX, timeout());
	}

	@Test
	public void missingTimeoutPreferenceGivesThirtySeconds() {
		assertEquals(30000, ManageScreenOffTimeout.getSavedTimeout(app));
	}
}
