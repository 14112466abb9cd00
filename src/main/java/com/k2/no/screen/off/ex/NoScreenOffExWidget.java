package com.k2.no.screen.off.ex;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

public class NoScreenOffExWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		Log.i(Constantes.LOG_TAG, "NoScreenOffWidget.onUpdate");
		updateNoScreenOff(context, appWidgetManager, appWidgetIds);
	}

	public void updateNoScreenOff(Context context) {
		// Get all ids
		Log.i(Constantes.LOG_TAG, "NoScreenOffWidget.updateNoScreenOff(1)");
		ComponentName thisWidget = new ComponentName(context, NoScreenOffExWidget.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		updateNoScreenOff(context, appWidgetManager, appWidgetIds);

	}

	/**
	 * The system setting is read once and the same view is applied to every id. An empty id array
	 * updates nothing.
	 */
	public void updateNoScreenOff(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.i(Constantes.LOG_TAG, "NoScreenOffWidget.updateNoScreenOff(2)");
		int screen_timeout = ManageScreenOffTimeout.getScreenOffTimeout(context);

		// For each widget that needs an update, get the text that we should
		// display:
		// - Create a RemoteViews object for it
		// - Set the text in the RemoteViews object
		// - Tell the AppWidgetManager to show that views object for the widget.
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// Get the remote view
			RemoteViews updateViews = NoScreenOffExWidget.getRemoteView(context, screen_timeout);

			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(appWidgetId, updateViews);
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches update broadcasts to onUpdate.
		super.onReceive(context, intent);
		Log.i(Constantes.LOG_TAG, "NoScreenOffWidget.onReceive");
	}

	/**
	 * Build a widget update to show the current no screen off state.
	 */
	protected static RemoteViews getRemoteView(Context context, int screen_timeout) {
		Log.i(Constantes.LOG_TAG, "NoScreenOffWidget.getRemoteView");

		// Create an Intent to launch app
		Intent intent = new Intent(context, NoScreenOffExActivity.class);
		// WIDGET_ACTION is not a set request, so a tap makes the activity toggle the timeout.
		intent.setAction(Constantes.WIDGET_ACTION);
		// Request code 0 and no flags make every call produce a matching PendingIntent. All widget
		// instances therefore share one click intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* no requestCode */, intent, 0 /* no flags */);

		// Build the widget update
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);

		// Set the image
		updateViews.setImageViewResource(R.id.widget_image, (screen_timeout < Constantes.SCREEN_OFF_TIMEOUT_MAX) ? R.drawable.widget_icon_off_big :
			R.drawable.widget_icon_on_big);

		// The value is shown in whole seconds, for example 30000 ms gives " 30s ".
		updateViews.setTextViewText(R.id.widget_text, (screen_timeout < Constantes.SCREEN_OFF_TIMEOUT_MAX) ?
			(" " + (screen_timeout / Constantes.TO_SECOND_FACTOR) + "s ") : "");
		updateViews.setInt(R.id.widget_text, "setBackgroundResource",
			(screen_timeout < Constantes.SCREEN_OFF_TIMEOUT_MAX) ? R.drawable.text_bg : R.drawable.text_bg_infinity);

		// An intent to launch our activity on the local device.
		// Attach the click intent
		updateViews.setOnClickPendingIntent(R.id.widget_image, pendingIntent);

		return updateViews;
	}

}
