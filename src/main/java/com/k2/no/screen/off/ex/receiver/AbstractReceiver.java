package com.k2.no.screen.off.ex.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.k2.no.screen.off.ex.Constantes;
import com.k2.no.screen.off.ex.NoScreenOffExActivity;

import java.util.Iterator;

/**
 * Classe de base des BroadcastReceiver de l'application.<br>
 *  
 */
public abstract class AbstractReceiver extends BroadcastReceiver
{
////////////////////////////////////////////////////////////////
// Constantes
////////////////////////////////////////////////////////////////
	public static final int UNKNOWN_SWITCH	= 	0;
	/**
	 * The switch direction is set by each subclass from the broadcast. The check methods act only
	 * on SWITCH_ON or SWITCH_OFF.
	 */
	public static final int SWITCH_OFF		= -1;
	public static final int SWITCH_ON		= +1;
	
////////////////////////////////////////////////////////////////
// Membres
////////////////////////////////////////////////////////////////
	protected Context 			m_context;
	protected SharedPreferences	m_prefs;
	protected int				m_switchAction;
	

////////////////////////////////////////////////////////////////
// Methodes
////////////////////////////////////////////////////////////////
	/**
	 * Methode appelee lorsqu'un broadcast est recu par l'application.<br>
	 * Mets en memoire le contexte et les preferences et trace le contenu de l'intent
	 * avant d'appeler {@link #manageBroadcast} pour traitement reel.
	 * @see BroadcastReceiver#onReceive(Context, Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// On memorise le contexte et les preferences  
		m_context = context;
		m_prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
		// Reset on every broadcast, because receivers may be reused. A subclass must set
		// m_switchAction before calling the check methods, otherwise they do nothing.
		m_switchAction = UNKNOWN_SWITCH;

		// Identification de l'intent
		dumpExtras(intent);
		// Extras are logged before the subclass handles the intent.
		manageBroadcast(intent);
	}
	
	/**
	 * Retourne le contexte du broadcast.<br>
	 * @return
	 * 		Le contexte du broadcast recu.
	 */
	protected Context getContext()
	{
		return m_context;
	}
	
	/**
	 * Retourne les preferences utilisateurs.<br>
	 * @return
	 * 		Les preferences utilisateurs.
	 */
	protected SharedPreferences getSharedPreferences()
	{
		return m_prefs;
	}
	
	/**
	 * Methode permettant au receiver d'activer ou de desactiver l'application
	 * en fonction des preferences utilisateur.<br>
	 * @param plugged_key
	 * 				Identifiant de ressource de la preference pour activer
	 * 				lorsque l'equipement se branche
	 * @param unplugged_key
	 * 				Identifiant de ressource de la preference pour desactiver
	 * 				lorsque l'equipement se debranche
	 */
	protected void checkTimeout(int plugged_key, int unplugged_key)
	{
		// Both preferences default to false, so an unset preference never triggers an action.
		boolean usePlugged = m_prefs.getBoolean(m_context.getString(plugged_key), false);
		boolean useUnplugged = m_prefs.getBoolean(m_context.getString(unplugged_key), false);
		
		// Stays null when the direction is unknown or the matching preference is off; then nothing
		// is started.
		String action = null;
		if(m_switchAction == SWITCH_ON && usePlugged)
		{
			// Activation au branchement de l'equipement 
			action = Constantes.ACTION_SET_ON;
		}
		else if(m_switchAction == SWITCH_OFF && useUnplugged)
		{
			// Desactivation au debranchement de l'equipement
			action = Constantes.ACTION_SET_OFF;
		}
		
		Log.i(Constantes.LOG_TAG, "AbstractReceiver.onReceive: action=<" + action + ">");
		if(action != null)
		{
			Intent nso_intent = new Intent(m_context, NoScreenOffExActivity.class);
	        nso_intent.setAction(action);
	        // NEW_TASK is required to start an activity from a receiver context, which is not an
	        // activity.
	        nso_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        m_context.startActivity(nso_intent);
		}
	}
	
	protected void checkWifi(int plugged_key, int unplugged_key)
	{
		// Wi-Fi is only ever switched on when plugged and off when unplugged, each behind its own
		// preference.
		boolean activateWifiWhenPlugged = m_prefs.getBoolean(m_context.getString(plugged_key), false);
		boolean deactivateWifiWhenUnplugged = m_prefs.getBoolean(m_context.getString(unplugged_key), false);
        
        if(m_switchAction == SWITCH_ON && activateWifiWhenPlugged)
        {
        	WifiManager wifi = (WifiManager)m_context.getSystemService(Context.WIFI_SERVICE);
        	// A missing service, or Wi-Fi already in the wanted state, leaves everything
        	// untouched.
        	if(wifi != null && !wifi.isWifiEnabled())
        	{
        		wifi.setWifiEnabled(true);
        		Log.i(Constantes.LOG_TAG, "AbstractReceiver.checkWifi: switch on Wi-Fi");
        	}
        }
        else if(m_switchAction == SWITCH_OFF && deactivateWifiWhenUnplugged)
        {
        	WifiManager wifi = (WifiManager)m_context.getSystemService(Context.WIFI_SERVICE);
        	if(wifi != null && wifi.isWifiEnabled())
        	{
        		wifi.setWifiEnabled(false);
        		Log.i(Constantes.LOG_TAG, "AbstractReceiver.checkWifi: switch off Wi-Fi");
        	}
        }
	}
	
	protected void checkBluetooth(int plugged_key, int unplugged_key)
	{
		boolean activateWhenPlugged = m_prefs.getBoolean(m_context.getString(plugged_key), false);
		boolean deactivateWhenUnplugged = m_prefs.getBoolean(m_context.getString(unplugged_key), false);
        
        if(m_switchAction == AbstractReceiver.SWITCH_ON && activateWhenPlugged)
        {
        	// getDefaultAdapter returns null on devices without Bluetooth, which is why the check
        	// is needed.
        	BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        	if(bluetooth != null && !bluetooth.isEnabled())
        	{
        		bluetooth.enable();
        		Log.i(Constantes.LOG_TAG, "AbstractReceiver.checkBluetooth: switch on Bluetooth");
        	}
        }
        else if(m_switchAction == AbstractReceiver.SWITCH_OFF && deactivateWhenUnplugged)
        {
        	BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        	if(bluetooth != null && bluetooth.isEnabled())
        	{
        		bluetooth.disable();
        		Log.i(Constantes.LOG_TAG, "AbstractReceiver.checkBluetooth: switch off Bluetooth");
        	}
        }
	}
	
	/**
	 * Methode abstraite appelee par la methode onReceive. Elle implemente
	 * le traitement reel du BroadcastReceiver.
	 * @param intent
	 * 		Intent contenant les donnees recues  par le broadcast.
	 */
	protected abstract void manageBroadcast(Intent intent);
	
	/**
	 * Builds a comma-separated list of extra keys; it is empty when the intent has no extras.
	 */
	private void dumpExtras(Intent intent)
	{
		String keys = "";
		Bundle bundle = intent.getExtras();
		if(bundle != null && bundle.size() > 0)
		{
			Iterator<String> keyit = bundle.keySet().iterator();
			while(keyit.hasNext())
			{
				if(keys.length() > 0) keys += ",";
				keys += keyit.next();
			}
		}
		Log.i(Constantes.LOG_TAG, "AbstractReceiver.onReceive: keys=<" + keys + ">, action=<" + intent.getAction() + ">");
	  }
}
