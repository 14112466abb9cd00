package com.k2.no.screen.off.ex.receiver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.k2.no.screen.off.ex.Constantes;
import com.k2.no.screen.off.ex.NoScreenOffExActivity;
import com.k2.no.screen.off.ex.R;

/**
 * BroadcastReceiver appelee a la fin du boot de l'equipement permettant le
 * lancement de l'application en cas d'auto demarrage defini dans les preferences 
 * utilisateur.<br>
 *  
 */
public class BootCompletedReceiver extends AbstractReceiver
{
////////////////////////////////////////////////////////////////
// Methodes redefinies
////////////////////////////////////////////////////////////////
	@Override
	protected void manageBroadcast(Intent intent)
	{
		String intentAction = intent.getAction();

		Log.i(Constantes.LOG_TAG, "BootCompletedReceiver.manageBroadcast: " + intentAction);
		// Only ACTION_BOOT_COMPLETED is handled; any other action is ignored.
		if(intentAction.equals(Intent.ACTION_BOOT_COMPLETED))
		{
			// Recupere le mode d'auto demmarage des preferences utilisateur
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
			// Auto start defaults to false, so nothing is launched until the user enables it.
			boolean autostart = prefs.getBoolean(m_context.getString(R.string.pref_auto_start_key), false);
			Log.i(Constantes.LOG_TAG, "BootCompletedReceiver.manageBroadcast: autostart = " + autostart);
			if(autostart)
			{
				Intent nso_intent = new Intent(m_context, NoScreenOffExActivity.class);
				// This action is a plain label; it does not match any of the com.k2.set actions
				// used elsewhere.
				nso_intent.setAction(Constantes.ONBOOT_ACTION);
				nso_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				m_context.startActivity(nso_intent);
			}
		}
	}

}
