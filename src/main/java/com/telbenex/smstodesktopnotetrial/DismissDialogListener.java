package com.telbenex.smstodesktopnotetrial;

import android.content.DialogInterface;

/**
 * Called when a dialog is dismissed without action
 */
class DismissDialogListener implements DialogInterface.OnClickListener
{
	final ConfigureNoteWidgetActivity activity;
	
	DismissDialogListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Both arguments are ignored; the dialog dismisses itself after the button click.
	 */
	public void onClick(DialogInterface dialog, int id)
	{
		// dismiss
	}
}
