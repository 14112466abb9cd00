package com.k2.no.screen.off.ex.receiver;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.k2.no.screen.off.ex.Constantes;
import com.k2.no.screen.off.ex.NoScreenOffExActivity;

/**
 * Receiver surveillant l'etat des appels telephoniques pour relancer l'activite
 * a la fin d'un appel.
 *  
 */
public class PhoneStateReceiver extends AbstractReceiver
{
	/**
	 * The listener reads m_context, which holds the context from the most recent broadcast.
	 */
	private class MyPhoneStateListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			Log.d(Constantes.LOG_TAG, "PhoneStateReceiver.MyPhoneListener: state="+state);
			// Relance l'activite avec le meme timeout si l'appel est termine
      	  	if(state == TelephonyManager.CALL_STATE_IDLE)
      	  	{
		        Intent intent = new Intent(m_context, NoScreenOffExActivity.class);
		        intent.setAction(Constantes.ACTION_SET_SAME);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        m_context.startActivity(intent);
      	  	}
		}
	}
	
	/** Le listener enregistre par le dernier broadcast, remplace au suivant */
	private static MyPhoneStateListener s_phoneListener;
	
////////////////////////////////////////////////////////////////
// Methodes redefinies
////////////////////////////////////////////////////////////////
	@Override
	protected void manageBroadcast(Intent intent)
	{
		try
		{
			TelephonyManager tmgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);  
		    // The previous broadcast's listener is unregistered before a new one is registered, so
		    // only one listener is ever active. Failures are only logged.
		    if(s_phoneListener != null)
		    	tmgr.listen(s_phoneListener, PhoneStateListener.LISTEN_NONE);
		    s_phoneListener = new MyPhoneStateListener();
		    tmgr.listen(s_phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		catch (Exception e)
		{
			Log.e(Constantes.LOG_TAG, "PhoneStateReceiver.manageBroadcast: "+e.getMessage());
		}
	}
}
