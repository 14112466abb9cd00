/*
 * Creates NoScreenOffExWidget through Robolectric's widget manager after writing the screen-off
 * timeout, then inspects the views it renders and the intent its image starts.
 */
package com.k2.no.screen.off.ex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class NoScreenOffExWidgetTest {
	private final Application	app	= RuntimeEnvironment.getApplication();

	/**
	 * The timeout is written first because the widget reads it when it is created and updated.
	 */
	private View widget(int timeout) {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
		return manager.getViewFor(manager.createWidget(NoScreenOffExWidget.class, R.layout.widget_main));
	}

	@Test
	public void updateShowsTheStateAndATapStartsTheActivity() {
		// 86400000 ms shows the on icon, no text and the infinity background.
		View on = widget(86400000);
		ImageView image = (ImageView) on.findViewById(R.id.widget_image);
		TextView text = (TextView) on.findViewById(R.id.widget_text);
		assertEquals(R.drawable.widget_icon_on_big, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals("", text.getText().toString());
		assertEquals(R.drawable.text_bg_infinity, shadowOf(text.getBackground()).getCreatedFromResId());

		View off = widget(30000);
		image = (ImageView) off.findViewById(R.id.widget_image);
		text = (TextView) off.findViewById(R.id.widget_text);
		assertEquals(R.drawable.widget_icon_off_big, shadowOf(image.getDrawable()).getCreatedFromResId());
		// 30000 ms is shown in seconds, with a space on each side.
		assertEquals(" 30s ", text.getText().toString());
		assertEquals(R.drawable.text_bg, shadowOf(text.getBackground()).getCreatedFromResId());

		// The click goes through the widget's pending intent, which the shadow application records
		// as a started activity carrying the widget action.
		image.performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(NoScreenOffExActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Constantes.WIDGET_ACTION, started.getAction());
	}
}
