/*
 * Builds the preference screen, fills the two multi-select application lists, shows the app
 * version, and keeps the summaries in line with the stored values. onCreate loads the XML and
 * builds m_installedApplications once. It gives the labels to both lists as entries and the
 * package names as entry values. Between onResume and onPause the activity listens for preference
 * changes. Each change reruns updateTitles, which enables auto-start only when the notification
 * preference is on, maps the saved timeout to its label, and counts the selected apps.
 */
package com.k2.no.screen.off.ex.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.k2.no.screen.off.ex.Constantes;
import com.k2.no.screen.off.ex.ManageScreenOffTimeout;
import com.k2.no.screen.off.ex.R;
import com.k2.no.screen.off.ex.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activite affichant les preferences utilisateur.
 *
 */
@SuppressWarnings("deprecation")
public class UserPreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
////////////////////////////////////////////////////////////////
// Membres
////////////////////////////////////////////////////////////////
	/** liste des applis installees dans l'équipement */
	private List<Pair> m_installedApplications;

////////////////////////////////////////////////////////////////
// Methodes heritees
////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Charge les preferences utilisateur
		addPreferencesFromResource(R.xml.preferences);
		
		// On charge les applications installees presentables dans le launcher
		loadInstalledApplications();

		// Both lists get the same entries from the same list, so the label and package name at
		// each index stay paired.
		ListPreferenceMultiSelect pref = (ListPreferenceMultiSelect) findPreference(getString(R.string.pref_docking_run_app_docked_key));
		pref.setEntries(Pair.getValuesAsCSA(m_installedApplications));
		pref.setEntryValues(Pair.getKeysAsCSA(m_installedApplications));
		
		pref = (ListPreferenceMultiSelect) findPreference(getString(R.string.pref_docking_kill_app_undocked_key));
		pref.setEntries(Pair.getValuesAsCSA(m_installedApplications));
		pref.setEntryValues(Pair.getKeysAsCSA(m_installedApplications));
		
		Preference appVersion = findPreference(getString(R.string.pref_about_version_key));
		String version = "";
		try
		{
			// If the package lookup throws, version stays empty and the summary still ends with "
			// (extended)".
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e)
		{
			// Rien a faire
		}
		// Indique que c'est la version etendue du soft
		appVersion.setSummary(new StringBuilder(getString(R.string.pref_about_version_summary)).append(" ").append(version).append("  (extended)").toString());
	}
	@Override
	protected void onResume()
	{
	    super.onResume();
	    // The titles are refreshed first because changes made while the activity was paused were
	    // not heard by the listener.
	    updateTitles();
	    // This registration is paired with the unregister in onPause, so changes refresh the
	    // titles only while the screen is visible.
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause()
	{
	    super.onPause();
	    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	    updateTitles();
	}

	/**
	 * Mets a jour les titres des preferences pour refleter l'etat courant.<br>
	 */
	public void updateTitles()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// L'auto demarrage n'est disponible que si la notification reste affichee
		boolean pref_notification = prefs.getBoolean(getString(R.string.pref_notification_behaviour_key), false);
		Preference trackPref = findPreference(getString(R.string.pref_auto_start_key));
		trackPref.setEnabled(pref_notification);

		// Timeout
		Preference timeoutPref = findPreference(getString(R.string.pref_timeout_key));
		// The saved timeout is divided by TO_SECOND_FACTOR and turned into text so it can be
		// compared with the text entries of R.array.timeouts.
		String savedVal = ""+ManageScreenOffTimeout.getSavedTimeout(this)/Constantes.TO_SECOND_FACTOR;
		String timeoutSummary = "";
		String[] timeoutLabels = getResources().getStringArray(R.array.timeoutLabels);
		String[] timeout = getResources().getStringArray(R.array.timeouts);
		// timeouts and timeoutLabels are parallel arrays. If no entry matches, the summary stays
		// empty.
		for(int i=0; i<timeout.length; ++i)
		{
			if(timeout[i].equals(savedVal))
			{
				timeoutSummary = timeoutLabels[i];
				break;
			}
		}
		timeoutPref.setSummary(timeoutSummary);

		updateAppTitle(prefs, R.string.pref_docking_run_app_docked_key, R.string.pref_docking_run_app_docked_summary);
		updateAppTitle(prefs, R.string.pref_docking_kill_app_undocked_key, R.string.pref_docking_kill_app_undocked_summary);
	}

	private void updateAppTitle(SharedPreferences prefs, int idPrefKey, int idPrefSummary)
	{
		// The selection is stored as one string joined by "/@WTF/", so "a/@WTF/b" splits into 2
		// apps.
		String[] apps = prefs.getString(getString(idPrefKey), "").split("/@WTF/");
		// Splitting an empty string gives one empty element, which counts as zero apps.
		int nbApps = (apps.length == 1 && apps[0].length() == 0)? 0: apps.length;
		// The format receives "" when nothing is selected, and " (2)" for two apps.
		String summary = String.format(getString(idPrefSummary), nbApps==0? "" : " (" + nbApps + ")");
		ListPreferenceMultiSelect appPref = (ListPreferenceMultiSelect)findPreference(getString(idPrefKey));
		appPref.setSummary(summary);
	}

	/**
	 * Charge la liste des applications installees avec leur libelle afin de les afficher
	 * dans les listes de selection des applications a demarrer au dock ou a arreter a l'undock.<br>
	 */
	private void loadInstalledApplications()
	{
		try
		{
			// On recupere la liste des applications disponibles
			PackageManager manager = this.getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> installedApplications = manager.queryIntentActivities(mainIntent, 0);
			m_installedApplications = new ArrayList<Pair>(installedApplications.size());
			// A package with several launcher activities would otherwise appear once per activity.
			// Each check rebuilds the key list, so the loop costs grow with the square of the app
			// count.
			for(ResolveInfo install : installedApplications)
			{
				// A package with several launcher activities is listed once.
				if(install.activityInfo.applicationInfo.packageName != null
					&& !Pair.getKeys(m_installedApplications).contains(install.activityInfo.applicationInfo.packageName))
				{
					// The package name is the stored key, and the label is what the user sees.
					Pair pair = new Pair(install.activityInfo.applicationInfo.packageName, install.activityInfo.applicationInfo.loadLabel(manager).toString());
					m_installedApplications.add(pair);
				}
			}
			Collections.sort(m_installedApplications, new Pair.PairValueComparator());
		}
		catch(Throwable t)
		{
			// Any failure, even an Error, leaves an empty list, so onCreate can still fill both
			// lists, which then show no entries.
			m_installedApplications = new ArrayList<Pair>();
		}
	}
}
