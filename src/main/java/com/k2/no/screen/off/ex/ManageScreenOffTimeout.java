/*
 * Reads and writes the system SCREEN_OFF_TIMEOUT setting, switching it between
 * SCREEN_OFF_TIMEOUT_MAX and the user's chosen timeout from the default preferences. Each set or
 * toggle stores the value it wrote under KEY_SCREEN_TIMEOUT in a private preferences file.
 * restoreScreenOffTimeout later returns that stored value without touching the system setting. The
 * toggle also records its call time in the same file, so it can detect two calls less than two
 * seconds apart.
 */
package com.k2.no.screen.off.ex;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.k2.no.screen.off.ex.exception.DoubleTapException;

import java.util.Date;

public class ManageScreenOffTimeout {
	private static final String	PREFS_PACK			= "com.k2.no.screen.off";
	private static final String	KEY_SCREEN_TIMEOUT	= "screen.timeout";
	private static final String	KEY_LAST_CALL_TIME	= "last.call.time";

	/**
	 * Falls back to 30000 ms when the setting cannot be read, and the failure is only logged.
	 */
	static public int getScreenOffTimeout(Context context) {
		Log.i(Constantes.LOG_TAG, "ManageScreenOffTimeout.getScreenOffTimeout");
		int screen_off_timeout = Constantes.DEFAULT_SCREEN_OFF_TIMEOUT;
		try {
			// screen_off_timeout
			screen_off_timeout = Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Exception ex) {
			Log.w(Constantes.LOG_TAG, "ManageScreenOffTimeout.getScreenOffTimeout: " + ex.getLocalizedMessage());
		}
		return screen_off_timeout;
	}

	static public int toggleScreenOffTimeout(Context context) throws DoubleTapException {
		Log.i(Constantes.LOG_TAG, "ManageScreenOffTimeout.toggleScreenOffTimeout");
		int current = getScreenOffTimeout(context);
		int new_val;
		SharedPreferences settings = context.getSharedPreferences(PREFS_PACK, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		int saved_val = getSavedTimeout(context);

		// check double tap on the widget
		long lastCall = settings.getLong(KEY_LAST_CALL_TIME, -1);
		long now = (new Date()).getTime();
		editor.putLong(KEY_LAST_CALL_TIME, now);
		// The new call time is committed before throwing, so each tap restarts the two-second
		// window. Example: calls at t=10000 and t=11500 are 1500 ms apart, so the second one
		// throws and changes no timeout. On the first call the stored time is -1, so the check is
		// skipped.
		if ((lastCall > 0) && ((now - lastCall) < 2000)) {
			editor.commit();
			throw new DoubleTapException("Preference settings requested !");
		}

		// Any timeout below the maximum switches to the maximum. A timeout at or above the maximum
		// is replaced by the user's chosen timeout.
		if (current < Constantes.SCREEN_OFF_TIMEOUT_MAX)
			new_val = Constantes.SCREEN_OFF_TIMEOUT_MAX;
		else {
			new_val = saved_val;
		}
		// The value stored here is what restoreScreenOffTimeout returns later.
		editor.putInt(KEY_SCREEN_TIMEOUT, new_val);
		editor.commit();

		// Set the value
		Settings.System.putInt(context.getContentResolver(),
			Settings.System.SCREEN_OFF_TIMEOUT, new_val);

		return new_val;
	}

	static public int setScreenOffTimeout(Context context, boolean on) {
		Log.i(Constantes.LOG_TAG, "ManageScreenOffTimeout.setScreenOffTimeout: " + on);
		int new_val;
		SharedPreferences settings = context.getSharedPreferences(PREFS_PACK, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		int saved_val = getSavedTimeout(context);

		if (on)
			new_val = Constantes.SCREEN_OFF_TIMEOUT_MAX;
		else {
			new_val = saved_val;
		}
		editor.putInt(KEY_SCREEN_TIMEOUT, new_val);
		editor.commit();

		// Set the value
		Settings.System.putInt(context.getContentResolver(),
			Settings.System.SCREEN_OFF_TIMEOUT, new_val);

		return new_val;
	}

	/**
	 * Only reads back the value last written by set or toggle, or 30000 if none was written. The
	 * system setting is not changed.
	 */
	static public int restoreScreenOffTimeout(Context context) {
		Log.i(Constantes.LOG_TAG, "ManageScreenOffTimeout.restoreScreenOffTimeout");

		SharedPreferences settings = context.getSharedPreferences(PREFS_PACK, Context.MODE_PRIVATE);
		return settings.getInt(KEY_SCREEN_TIMEOUT, Constantes.DEFAULT_SCREEN_OFF_TIMEOUT);
	}

	/**
	 * The preference holds seconds as a string, so "60" becomes 60000 ms. When the key is absent,
	 * the default string is "30" (30000/1000), which gives 30000 ms. Any lookup or parse failure
	 * leaves ret at 30000 ms.
	 */
	static public int getSavedTimeout(Context context) {
		int ret = Constantes.DEFAULT_SCREEN_OFF_TIMEOUT;
		try {
			SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
			ret = Integer.parseInt(prefs.getString(
				context.getString(R.string.pref_timeout_key), "" + Constantes.DEFAULT_SCREEN_OFF_TIMEOUT / Constantes.TO_SECOND_FACTOR));
			// in millis
			ret *= Constantes.TO_SECOND_FACTOR;
		} catch (Exception ex) {
		}
		Log.i(Constantes.LOG_TAG, "ManageScreenOffTimeout.getSavedTimeout <" + ret + ">");
		return ret;
	}

}
