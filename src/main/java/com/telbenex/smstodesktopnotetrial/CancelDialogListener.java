package com.telbenex.smstodesktopnotetrial;

import android.content.DialogInterface;

/**
 * Called when a cancellation is requested
 */
class CancelDialogListener implements DialogInterface.OnClickListener
{
	final ConfigureNoteWidgetActivity activity;
	
	CancelDialogListener(ConfigureNoteWidgetActivity activity)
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
