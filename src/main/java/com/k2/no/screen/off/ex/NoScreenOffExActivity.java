/*
 * Runs briefly each time it is launched. It picks an action from the intent, applies it to the
 * system screen-off timeout through ManageScreenOffTimeout, refreshes the widget, shows a toast
 * and updates the status-bar notification, then finishes. A boot action only reads the chosen
 * timeout. A set code from the action or data string selects on, off, same or toggle, and any
 * other launch toggles. When a toggle is rejected as a double tap, it opens
 * UserPreferencesActivity instead. On that screen's result it notifies again only if the stay flag
 * changed.
 */
package com.k2.no.screen.off.ex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.k2.no.screen.off.ex.exception.DoubleTapException;
import com.k2.no.screen.off.ex.preference.UserPreferencesActivity;

import java.io.File;

public class NoScreenOffExActivity extends Activity {
	private final static int	NOTIFICATION_ID	= 1963;

	private final static int	SET_PREFERENCES	= 1;

	/**
	 * Holds the stay flag captured before the preferences screen opens, so onActivityResult can
	 * compare it.
	 */
	private boolean				m_currentShouldIstay;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int new_val = 0;
		boolean done = false;
		boolean showPreferences = true;

		// Get intent
		Intent intent = getIntent();

		// Get the action
		String action = intent.getAction();

		Log.i(Constantes.LOG_TAG, "NoScreenOffActivity.onCreate: action=<" + action + "> data=<" + intent.getDataString()
			+ ">");

		// check set ( from action or from data string )...
		int set = Constantes.getSetAction(action);
		// The action takes precedence. The data string is checked only when the action is not a
		// set code.
		if (set == Constantes.SET_NULL)
			set = Constantes.getSetAction(intent.getDataString());

		// On boot no system setting is written. new_val is just the user's chosen timeout, used
		// for the widget and the notification.
		if ((action != null) && (action.equals(Constantes.ONBOOT_ACTION))) {
			new_val = ManageScreenOffTimeout.getSavedTimeout(this);
			done = true;
		} else if (set != Constantes.SET_NULL) {
			try {
				// SET_SAME applies nothing and only reads back the last stored value. Of these
				// calls, only the toggle can throw DoubleTapException.
				if ((set == Constantes.SET_OFF) || (set == Constantes.SET_ON))
					new_val = ManageScreenOffTimeout.setScreenOffTimeout(this, (set == Constantes.SET_ON));
				else if (set == Constantes.SET_SAME)
					new_val = ManageScreenOffTimeout.restoreScreenOffTimeout(this);
				else if (set == Constantes.SET_TOGGLE)
					new_val = ManageScreenOffTimeout.toggleScreenOffTimeout(this);
				done = true;
			} catch (DoubleTapException e) {
				// A rejected double tap leaves showPreferences true, so the preferences screen
				// opens below.
				done = false;
			}
		} else {
			// default action ( toggle )
			try {
				// Get/Set the value
				new_val = ManageScreenOffTimeout.toggleScreenOffTimeout(this);
				done = true;
			} catch (DoubleTapException e) {
				done = false;
			}
		}

		if (done) {
			// Update the widget
			ComponentName thisWidget = new ComponentName(this, NoScreenOffExWidget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			RemoteViews views = NoScreenOffExWidget.getRemoteView(this, new_val);
			manager.updateAppWidget(thisWidget, views);

			// toast and status bar notification
			notify(new_val);

			// finish() does not end onCreate, so showPreferences must be cleared to skip the
			// preferences launch.
			finish();
			showPreferences = false;
		}

		if (showPreferences) {
			// The stay flag is recorded before preferences open so that a change the user makes
			// there can be detected.
			m_currentShouldIstay = shouldIstay();
			// Display the user preferences screen
			Intent intentPreferences = new Intent(this, UserPreferencesActivity.class);
			// SET_PREFERENCES tags the request so onActivityResult can recognise its result.
			startActivityForResult(intentPreferences, SET_PREFERENCES);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// read the new parameters && update the widget present
		switch (requestCode) {
		case SET_PREFERENCES:
			{
				// Update screen timeout
				int screen_timeout = ManageScreenOffTimeout.getScreenOffTimeout(this);
				// The notification changes only in the normal-timeout state and only when the stay
				// flag differs from before. For example, turning the stay preference on at 30000
				// ms posts the ongoing notification, and turning it off cancels it.
				if (screen_timeout < Constantes.SCREEN_OFF_TIMEOUT_MAX) {
					boolean newShouldIstay = shouldIstay();
					if (m_currentShouldIstay != newShouldIstay) {
						notify(screen_timeout);
					}
				}
			}

			// The activity finishes whatever result code the preferences screen returned.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Toasts appear only when the toast preference is true, which is the default. Below the
	 * maximum, the toast shows the timeout in seconds (30000 ms shows 30), and the notification is
	 * posted only when shouldIstay is true. At or above the maximum, the notification is always
	 * posted.
	 */
	private void notify(int screen_timeout) {
		Log.i(Constantes.LOG_TAG, "NoScreenOffActivity.notify <" + screen_timeout + ">");
		boolean shouldIstay = shouldIstay();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean toastIt = prefs.getBoolean(getString(R.string.pref_toast_key), true);
		if (screen_timeout < Constantes.SCREEN_OFF_TIMEOUT_MAX) {
			if (toastIt) {
				Toast.makeText(this, String.format(getString(R.string.toast_switch_off),
					screen_timeout / Constantes.TO_SECOND_FACTOR), Toast.LENGTH_LONG).show();
			}
			// Both branches use NOTIFICATION_ID, so a new notification replaces the previous one.
			NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (shouldIstay) {
				mn.notify(NOTIFICATION_ID, getNotification(R.drawable.sun_icon_blue, R.string.status_bar_text_on));
			} else {
				mn.cancel(NOTIFICATION_ID);
			}
		} else {
			if (toastIt) {
				Toast.makeText(this, R.string.toast_switch_on, Toast.LENGTH_LONG).show();
			}
			NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mn.notify(NOTIFICATION_ID, getNotification(R.drawable.sun_icon, R.string.status_bar_text_off));

		}
	}

	private Notification getNotification(int icon, int text) {
		Log.i(Constantes.LOG_TAG, "NoScreenOffActivity.getNotification (os=" + Build.VERSION.SDK_INT
			+ ") (eclair_mr1=" + Build.VERSION_CODES.ECLAIR_MR1 + ")");

		CharSequence tickerText = getString(R.string.status_bar_title);
		long when = System.currentTimeMillis();

		Notification n = new Notification(icon, tickerText, when);
		// FLAG_ONGOING_EVENT marks the notification as ongoing, so it is not removed when the user
		// clears notifications.
		n.flags |= Notification.FLAG_ONGOING_EVENT;

		CharSequence contentTitle = getString(R.string.status_bar_title);
		CharSequence contentText = getString(text);
		Intent notificationIntent = new Intent(this, NoScreenOffExActivity.class);
		// NOTIFICATION_ACTION is not a set code, so tapping the notification relaunches this
		// activity on its default toggle path.
		notificationIntent.setAction(Constantes.NOTIFICATION_ACTION);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		n.setLatestEventInfo(this, contentTitle, contentText, contentIntent);

		return n;
	}

	/**
	 * Returns true when external storage is mounted and holds data/noscreenoff/stay.txt. Otherwise
	 * it falls back to the notification-behaviour preference, which defaults to false. Any error
	 * while checking storage is logged and treated as no file.
	 */
	private boolean shouldIstay() {
		boolean ret = false;

		try {
			// Check if the sd card exists
			String sdstatus = Environment.getExternalStorageState();
			if (sdstatus.equals(Environment.MEDIA_MOUNTED)) {
				File stay = new File(Environment.getExternalStorageDirectory(),
					"data/noscreenoff/stay.txt");
				if (stay.exists()) {
					ret = true;
					Log.i(Constantes.LOG_TAG, "NoScreenOffActivity.shouldIstay: stay file detected");
				}
			}

		} catch (Throwable t) {
			Log.e(Constantes.LOG_TAG, "NoScreenOffActivity.shouldIstay: " + t.getLocalizedMessage());
		}
		Log.i(Constantes.LOG_TAG, "NoScreenOffActivity.shouldIstay/1 ? " + ret);
		if (!ret) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			ret = prefs.getBoolean(getString(R.string.pref_notification_behaviour_key), false);
			Log.i(Constantes.LOG_TAG, "NoScreenOffActivity.shouldIstay/2 ? " + ret);
		}
		return ret;
	}

}
