package com.k2.no.screen.off.ex.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.k2.no.screen.off.ex.Constantes;
import com.k2.no.screen.off.ex.R;

import java.util.List;

/**
 * BroadcastReceiver appelee pour reagir aux changements de statut de l'equipement 
 * vis-a-vis du pad de dock: {@link android.content.Intent#ACTION_DOCK_EVENT}
 */
public class DockConnectionReceiver extends AbstractReceiver
{
////////////////////////////////////////////////////////////////
// Methodes redefinies
////////////////////////////////////////////////////////////////
	@Override
	protected void manageBroadcast(Intent intent)
	{
		String intentAction = intent.getAction();
		
		if(intentAction.equals(Intent.ACTION_DOCK_EVENT))
		{
			// A value of -1 means the extra is absent, and the broadcast is then ignored.
			int dockState = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
			Log.i(Constantes.LOG_TAG, "DockConnectionReceiver.onReceive[Dock]: dockState=<"+dockState+">, intent.action=<"+intentAction+">");
			if(dockState != -1)
			{
				// Tout etat autre que undocked est considere comme docke
				boolean docked = dockState != Intent.EXTRA_DOCK_STATE_UNDOCKED;
				m_switchAction = docked? SWITCH_ON : SWITCH_OFF;

				// Verifie si l'application doit etre activee/desactivee au dock/undock
				checkTimeout(R.string.pref_docking_docked_key, R.string.pref_docking_undocked_key);

				// Verifie si wifi doit etre enclenche/desenclenche au dock/undock
				checkWifi(R.string.pref_docking_wifi_docked_key, R.string.pref_docking_wifi_undocked_key);
				
				// Verifie si bluetooth doit etre enclenche/desenclenche au dock/undock
				checkBluetooth(R.string.pref_docking_bluetooth_docked_key, R.string.pref_docking_bluetooth_undocked_key);

				// Application(s) à exécuter au dock/undock
				checkApps(docked);
			}
		}
	}
	
	protected void checkApps(boolean docked)
	{
		// Recupere la liste des applications a demarrer ou a arreter
		String[] apps = getSharedPreferences().getString(getContext().getString(docked? R.string.pref_docking_run_app_docked_key : R.string.pref_docking_kill_app_undocked_key), "").split("/@WTF/");
		// An empty preference splits into one empty string, which is counted as zero apps.
		int nbApps = (apps.length == 1 && apps[0].length() == 0)? 0 : apps.length;

		// S'il y a bien des applications a traiter dans les preferences
		if(nbApps > 0)
		{
			if(!docked)
			{
				// Avant d'arreter les applications, on retourne sur l'ecran d'accueil
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Sending the user to the home screen first moves the target apps into the
				// background, so they can be killed.
				getContext().startActivity(startMain);

				// Et on arrete les taches en background dans une autre thread
				final BackgroundKiller killer = new BackgroundKiller(apps);
				new Thread()
				{
					public void run()
					{
						try
						{
							killer.run();
						} catch (Exception e) {}
					};
				}.start();
			}
			else
			{
				// On demarre les activites
				int nbProcessed = 0;
				for(String app: apps)
				{
					try
					{
						// getLaunchIntentForPackage returns null for a package with no launcher
						// entry. The exception that follows is caught and logged, so nbProcessed
						// counts only apps that actually started.
						Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(app);
						launchIntent.setAction(Intent.ACTION_MAIN);
						launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(launchIntent);
						++nbProcessed;
					}
					catch (Exception e)
					{
						Log.e(Constantes.LOG_TAG, "DockConnectionReceiver.checkApps: " + e.getMessage());
					}
				}
				Toast.makeText(getContext(), String.format(getContext().getString(docked? R.string.nb_launched_apps : R.string.nb_killed_apps), nbProcessed), Toast.LENGTH_LONG).show();
			}
		}
	}

	private class BackgroundKiller implements Runnable
	{
		private String[] m_apps;

		public BackgroundKiller(String[] apps)
		{
			// The array is cloned so the thread works on its own copy.
			m_apps = apps.clone();
		}
		
		@Override
		public void run()
		{
			try
			{
				// The one-second pause gives the home screen time to come forward before the
				// kills.
				Thread.sleep(1000);
				for(String app: m_apps)
				{
					ActivityManager am = ((ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE));
		            am.killBackgroundProcesses(app);
		            
		            List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		            boolean killed = false;
		            for(RunningAppProcessInfo runningApp: runningApps)
		            {
		            	for(String pkg: runningApp.pkgList)
		            	{
		            		if(pkg.equals(app))
		            		{
		            			killed = true;
		            			break;
		            		}
		            	}
		            	if(killed)
		            	{
		            		// Only the first running process whose package list contains the app
		            		// is signalled. The log below is written even if no process matched.
		            		android.os.Process.sendSignal(runningApp.pid, android.os.Process.SIGNAL_KILL);
		            		break;
		            	}
		            }

		            Log.i(Constantes.LOG_TAG, "BackgroundKiller.run: '"+app+"' killed");
				}
			}
			catch (Exception e)
			{
				Log.e(Constantes.LOG_TAG, "BackgroundKiller.run: "+e.getMessage());
			}
		}
	}
}
