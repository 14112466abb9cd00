/*
 * Sends system broadcasts to the application and checks what the matching receivers do. It looks
 * at which NoScreenOffExActivity action they start in a new task, whether Wi-Fi and Bluetooth are
 * switched, which chosen apps are started or stopped, and the resulting toast. Switches are
 * written as true preferences before each broadcast; with none set, the receivers start nothing.
 */
package com.k2.no.screen.off.ex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.k2.no.screen.off.ex.LauncherApps;
import com.k2.no.screen.off.ex.NoScreenOffExActivity;
import com.k2.no.screen.off.ex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

/** Each receiver reached through the manifest's intent filters by a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private final Application	app	= RuntimeEnvironment.getApplication();

	/**
	 * Turns each switch on; commit() writes synchronously, so the receivers see it.
	 */
	private void on(int... keys) {
		for (int key : keys)
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(key), true).commit();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast before the test inspects the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity started, which must be NoScreenOffExActivity in a new task; its action. */
	private String nextAppAction() {
		// Fails the test when another activity, or none, comes next.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(NoScreenOffExActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return started.getAction();
	}

	private boolean wifi() {
		return ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
	}

	private boolean bluetooth() {
		return BluetoothAdapter.getDefaultAdapter().isEnabled();
	}

	@Test
	public void bootStartsTheActivityOnlyWithAutoStart() {
		// With auto start off, boot starts nothing.
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedActivity());

		on(R.string.pref_auto_start_key);
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals("Boot completed", nextAppAction());
	}

	@Test
	public void powerSwitchesTheTimeoutWifiAndBluetooth() {
		// Both radios start off, so switching them on when plugged and off again when unplugged
		// shows at each step.
		on(R.string.pref_charging_plugged_key, R.string.pref_charging_unplugged_key,
			R.string.pref_charging_wifi_plugged_key, R.string.pref_charging_wifi_unplugged_key,
			R.string.pref_charging_bluetooth_plugged_key, R.string.pref_charging_bluetooth_unplugged_key);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);

		send(new Intent(Intent.ACTION_POWER_CONNECTED));
		assertEquals("com.k2.set/on", nextAppAction());
		assertTrue(wifi());
		assertTrue(bluetooth());

		send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		assertEquals("com.k2.set/off", nextAppAction());
		assertFalse(wifi());
		assertFalse(bluetooth());
	}

	@Test
	public void dockSwitchesAndStartsTheChosenApps() {
		on(R.string.pref_docking_docked_key, R.string.pref_docking_wifi_docked_key, R.string.pref_docking_bluetooth_docked_key);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		LauncherApps.install("org.alpha", "Alpha");
		// org.none is not installed, so only org.alpha can be started, and the toast counts 1.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
			.putString(app.getString(R.string.pref_docking_run_app_docked_key), "org.none/@WTF/org.alpha").commit();

		send(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_DESK));

		// the host hands back the latest start first
		assertEquals("org.alpha", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		// The activity's set/on start was therefore made before org.alpha's.
		assertEquals("com.k2.set/on", nextAppAction());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(wifi());
		assertTrue(bluetooth());
		assertEquals(String.format(app.getString(R.string.nb_launched_apps), 1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void undockGoesHomeThenStopsTheChosenApps() throws Exception {
		on(R.string.pref_docking_undocked_key);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
			.putString(app.getString(R.string.pref_docking_kill_app_undocked_key), "org.zeta").commit();

		send(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED));

		// Undocking starts the home screen first, then the activity with set/off.
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertEquals("com.k2.set/off", nextAppAction());
		ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		// Stopping the chosen app can finish after the broadcast returns, so the loop waits up to
		// 50 × 100 ms = 5 s for the recorded background package.
		for (int i = 0; i < 50 && am.getBackgroundPackage() == null; i++)
			Thread.sleep(100);
		assertEquals("org.zeta", am.getBackgroundPackage());
	}

	@Test
	public void phoneStartsTheActivityWhenTheCallEnds() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

		// While the call is off hook, nothing starts, however many state broadcasts arrive.
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertNull(shadowOf(app).getNextStartedActivity());

		// Moving to idle notifies the registered listener, which starts the activity with the
		// same-timeout request.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals("com.k2.set/same", nextAppAction());
		// One start only: the second broadcast replaced the first listener.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// Branches the jobs rest on

	@Test
	public void switchesOffOrNoDockStateDoNothing() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		// No switch is on, so plugging in does nothing, and a car dock state does nothing either.
		send(new Intent(Intent.ACTION_POWER_CONNECTED));
		send(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_CAR));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(bluetooth());

		on(R.string.pref_docking_docked_key, R.string.pref_docking_bluetooth_docked_key);
		// Even with the dock switches on, a dock event that lacks EXTRA_DOCK_STATE is ignored.
		send(new Intent(Intent.ACTION_DOCK_EVENT));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(bluetooth());
	}

	@Test
	public void pluggedExtraComesBeforeTheAction() {
		on(R.string.pref_charging_plugged_key, R.string.pref_charging_unplugged_key);

		// The plugged extra wins over the action: USB on a disconnect action gives set/on, and 0
		// on a connect action gives set/off.
		send(new Intent(Intent.ACTION_POWER_DISCONNECTED).putExtra("plugged", BatteryManager.BATTERY_PLUGGED_USB));
		assertEquals("com.k2.set/on", nextAppAction());
		send(new Intent(Intent.ACTION_POWER_CONNECTED).putExtra("plugged", 0));
		assertEquals("com.k2.set/off", nextAppAction());
	}
}
