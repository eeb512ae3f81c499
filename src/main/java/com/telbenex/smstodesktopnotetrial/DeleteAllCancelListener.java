/*
 * Serves as a do-nothing button handler for a SettingsActivity dialog. Choosing that button only
 * lets the dialog close.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.DialogInterface;

/**
 * Called when a settings dialog is left without action
 */
class DeleteAllCancelListener implements DialogInterface.OnClickListener
{
	final SettingsActivity activity;

	DeleteAllCancelListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Both arguments are ignored; the dialog dismisses itself after the button click.
	 */
	public void onClick(DialogInterface dialog, int id)
	{
		// do nothing just close the dialog
	}
}
