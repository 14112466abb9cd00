package com.k2.no.screen.off.ex.receiver;

import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import com.k2.no.screen.off.ex.Constantes;
import com.k2.no.screen.off.ex.R;

/**
 * BroadcastReceiver appelee pour reagir aux changements de de mise en charge
 * de l'equipement: {@link android.content.Intent#ACTION_POWER_CONNECTED} et {@link android.content.Intent#ACTION_POWER_DISCONNECTED}
 *  
 * @see android.intent.action.POWER_CONNECTED
 * @see android.intent.action.POWER_DISCONNECTED
 */
public class PowerConnectionReceiver extends AbstractReceiver
{
////////////////////////////////////////////////////////////////
// Methodes redefinies
////////////////////////////////////////////////////////////////
	@Override
	protected void manageBroadcast(Intent intent)
	{
        String intentAction = intent.getAction();

		// En information supplementaire, on va s'interesser au type
        // de charge qui est utilise si l'equipement se met en charge
        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
		boolean acCharge  = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
		Log.i(Constantes.LOG_TAG, "PowerConnectionReceiver.onReceive[Power]: chargePlug=<"+chargePlug+">, intent.action=<"+intentAction+">");
        if(chargePlug != -1)
        {
        	if(usbCharge || acCharge) 	m_switchAction = SWITCH_ON;
        	else if(!usbCharge && !acCharge)  m_switchAction = SWITCH_OFF;
        }

        // Si on n'a pu recuperer l'information en passant par les extras,
        // on se base sur l'action du broadcast recu
		if(m_switchAction == UNKNOWN_SWITCH)
		{
	        if(intentAction.equals(Intent.ACTION_POWER_CONNECTED))
			{
				m_switchAction = SWITCH_ON;
			}
			else if(intentAction.equals(Intent.ACTION_POWER_DISCONNECTED))
			{
				m_switchAction = SWITCH_OFF;
			}
		}
		
        // Si on a determine une action claire, on gere les timeout et le wifi en fonction
        if(m_switchAction != UNKNOWN_SWITCH)
        {
			// Verifie si l'application doit etre activee/desactivee
	        checkTimeout(R.string.pref_charging_plugged_key, R.string.pref_charging_unplugged_key);
			
	        // Verifie si wifi doit etre enclenche
	        checkWifi(R.string.pref_charging_wifi_plugged_key, R.string.pref_charging_wifi_unplugged_key);
			
	        // Verifie si bluetooth doit etre enclenche
	        checkBluetooth(R.string.pref_charging_bluetooth_plugged_key, R.string.pref_charging_bluetooth_unplugged_key);
		}
	}
	
}
