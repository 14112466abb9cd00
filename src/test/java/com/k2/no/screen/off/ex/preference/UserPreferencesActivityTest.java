/*
 * Opens UserPreferencesActivity in Robolectric against the default shared preferences and drives
 * it as a user would, by clicking rows in its list and items in the multi-select dialog. It checks
 * that every preference key resource has a preference on the screen and that summaries track
 * stored values. It also checks that the auto-start box depends on the notification box, and that
 * the app lists are built from launcher apps and stored by ListPreferenceMultiSelect.
 */
package com.k2.no.screen.off.ex.preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.k2.no.screen.off.ex.LauncherApps;
import com.k2.no.screen.off.ex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserPreferencesActivityTest {
	private final Application		app		= RuntimeEnvironment.getApplication();
	/**
	 * The same default preferences the screen uses, so writes here are what the screen reads, and
	 * the reverse.
	 */
	private final SharedPreferences	prefs	= PreferenceManager.getDefaultSharedPreferences(app);

	private UserPreferencesActivity open() {
		Intent intent = new Intent(app, UserPreferencesActivity.class);
		return Robolectric.buildActivity(UserPreferencesActivity.class, intent).setup().get();
	}

	private Preference find(UserPreferencesActivity screen, int key) {
		return screen.findPreference(app.getString(key));
	}

	/** Clicks the preference's row in the screen's list, as a user's tap does. */
	private void click(UserPreferencesActivity screen, int key) {
		Preference pref = find(screen, key);
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are matched by identity with the Preference object; a preference with no row
			// fails the test.
			if (adapter.getItem(i) == pref) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row for " + pref.getKey());
	}

	@Test
	public void opensWithEveryPreferenceAndTheTimeoutLabel() throws Exception {
		prefs.edit().putString(app.getString(R.string.pref_timeout_key), "60").commit();

		UserPreferencesActivity screen = open();

		// Reflection over R.string: every resource whose name ends in _key must name a preference
		// on the screen.
		for (Field key : R.string.class.getFields()) {
			if (key.getName().endsWith("_key"))
				assertNotNull(key.getName(), find(screen, key.getInt(null)));
		}
		String[] labels = app.getResources().getStringArray(R.array.timeoutLabels);
		// "60" is the third value of the timeout list, so its summary is the third label.
		assertEquals(labels[2], find(screen, R.string.pref_timeout_key).getSummary());

		prefs.edit().putString(app.getString(R.string.pref_timeout_key), "45").commit();
		// The summary follows the stored value without the screen being reopened; "45" matches no
		// entry, so the summary is empty.
		assertEquals("", find(screen, R.string.pref_timeout_key).getSummary());
	}

	@Test
	public void autoStartFollowsTheNotificationBox() {
		UserPreferencesActivity screen = open();
		// Auto start stays disabled until the notification box is checked, and each click on that
		// box flips both.
		assertFalse(find(screen, R.string.pref_auto_start_key).isEnabled());

		click(screen, R.string.pref_notification_behaviour_key);
		assertTrue(find(screen, R.string.pref_auto_start_key).isEnabled());

		click(screen, R.string.pref_notification_behaviour_key);
		assertFalse(find(screen, R.string.pref_auto_start_key).isEnabled());
	}

	@Test
	public void appListsHoldTheLauncherAppsSortedByLabel() {
		// Installed out of label order so the sort is visible; the app itself also has a launcher
		// entry, which places it between Alpha and Zeta.
		LauncherApps.install("org.zeta", "Zeta");
		LauncherApps.install("org.alpha", "Alpha");
		prefs.edit().putString(app.getString(R.string.pref_docking_kill_app_undocked_key), "org.zeta/@WTF/org.alpha").commit();

		UserPreferencesActivity screen = open();

		ListPreferenceMultiSelect run = (ListPreferenceMultiSelect) find(screen, R.string.pref_docking_run_app_docked_key);
		assertArrayEquals(new CharSequence[] { "Alpha", app.getString(R.string.app_name), "Zeta" }, run.getEntries());
		assertArrayEquals(new CharSequence[] { "org.alpha", app.getPackageName(), "org.zeta" }, run.getEntryValues());
		// Nothing stored for the run list gives an empty suffix, while two packages stored on the
		// kill list give " (2)".
		assertEquals(String.format(app.getString(R.string.pref_docking_run_app_docked_summary), ""), run.getSummary());
		assertEquals(String.format(app.getString(R.string.pref_docking_kill_app_undocked_summary), " (2)"),
			find(screen, R.string.pref_docking_kill_app_undocked_key).getSummary());
	}

	@Test
	public void multiSelectDialogStoresTheCheckedApps() {
		LauncherApps.install("org.zeta", "Zeta");
		LauncherApps.install("org.alpha", "Alpha");
		UserPreferencesActivity screen = open();
		String key = app.getString(R.string.pref_docking_run_app_docked_key);

		// check Zeta then Alpha, confirm: stored in the list's order
		AlertDialog dialog = openDialog(screen);
		// Index 1 is the app itself, so positions 2 and 0 are Zeta and Alpha.
		check(dialog, 2);
		check(dialog, 0);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("org.alpha/@WTF/org.zeta", prefs.getString(key, null));
		assertEquals(String.format(app.getString(R.string.pref_docking_run_app_docked_summary), " (2)"),
			find(screen, R.string.pref_docking_run_app_docked_key).getSummary());

		// reopened: both checked; unchecking one and cancelling stores nothing
		dialog = openDialog(screen);
		// The dialog is rebuilt from the stored string, so both stored apps come back checked.
		assertTrue(dialog.getListView().isItemChecked(0));
		assertFalse(dialog.getListView().isItemChecked(1));
		assertTrue(dialog.getListView().isItemChecked(2));
		check(dialog, 0);
		// Unchecking Alpha and then cancelling leaves the stored string as it was.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("org.alpha/@WTF/org.zeta", prefs.getString(key, null));

		// none checked: the empty string
		dialog = openDialog(screen);
		check(dialog, 0);
		check(dialog, 2);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("", prefs.getString(key, null));
	}

	private AlertDialog openDialog(UserPreferencesActivity screen) {
		click(screen, R.string.pref_docking_run_app_docked_key);
		// Idling the main looper lets the dialog be shown before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void check(AlertDialog dialog, int position) {
		ListView list = dialog.getListView();
		// The position doubles as the item id; each call flips that item's check.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void aboutShowsTheManifestVersion() {
		UserPreferencesActivity screen = open();

		// The summary is the resource text followed by the version name from the manifest.
		assertEquals(app.getString(R.string.pref_about_version_summary) + " 1.0  (extended)",
			find(screen, R.string.pref_about_version_key).getSummary());
	}
}
