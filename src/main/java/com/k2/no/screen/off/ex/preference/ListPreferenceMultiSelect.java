/*
 * Extends ListPreference so one preference holds several entry values. When the dialog is built,
 * the stored string is split on SEPARATOR to tick the matching entries in m_checked. The listener
 * keeps that array current while the dialog is open. On confirmation the ticked values are joined
 * back in entry order and stored. onPrepareDialogBuilder must run before onDialogClosed, since
 * only it allocates m_checked.
 */
package com.k2.no.screen.off.ex.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.List;

/**
 * Liste de preferences a choix multiples.<br>
 * Les valeurs cochees sont stockees jointes par "/@WTF/" (chaine vide si aucune).
 *
 */
@SuppressWarnings("deprecation")
public class ListPreferenceMultiSelect extends ListPreference
{
////////////////////////////////////////////////////////////////
// Constantes
////////////////////////////////////////////////////////////////
	private static final String SEPARATOR = "/@WTF/";

////////////////////////////////////////////////////////////////
// Membres
////////////////////////////////////////////////////////////////
	/** etat coche de chaque entree pendant l'affichage du dialogue */
	private boolean[] m_checked;

////////////////////////////////////////////////////////////////
// Methodes
////////////////////////////////////////////////////////////////
	public ListPreferenceMultiSelect(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		// Coche les entrees presentes dans la valeur stockee
		CharSequence[] values = getEntryValues();
		// A null value, as before anything is stored, gives an empty list, so every entry starts
		// unchecked.
		List<String> stored = Arrays.asList(getValue() == null ? new String[0] : getValue().split(SEPARATOR));
		// Sized from the current entry values, so index i of m_checked matches entry i in both
		// callbacks.
		m_checked = new boolean[values.length];
		for(int i=0; i<values.length; ++i)
		{
			m_checked[i] = stored.contains(values[i].toString());
		}
		builder.setMultiChoiceItems(getEntries(), m_checked, new DialogInterface.OnMultiChoiceClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked)
			{
				m_checked[which] = isChecked;
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		// Annulation : rien n'est stocke
		if(!positiveResult)
		{
			return;
		}
		// Walking the entry values rather than the click order fixes the stored order: ticking
		// org.zeta then org.alpha, with entries [org.alpha, self, org.zeta], stores
		// "org.alpha/@WTF/org.zeta".
		StringBuilder value = new StringBuilder();
		CharSequence[] values = getEntryValues();
		for(int i=0; i<values.length; ++i)
		{
			if(m_checked[i])
			{
				// The separator goes only between values, so nothing checked stores the empty
				// string and a single value is stored bare.
				if(value.length() > 0) value.append(SEPARATOR);
				value.append(values[i]);
			}
		}
		// A change listener returning false vetoes the new value, and the old one stays stored.
		if(callChangeListener(value.toString()))
		{
			setValue(value.toString());
		}
	}
}
