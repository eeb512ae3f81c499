package com.telbenex.smstodesktopnotetrial;

import android.content.DialogInterface;

/**
 * Listener that deletes the widget note and closes the activity
 */
class ExitDialogListener implements DialogInterface.OnClickListener
{
	final ConfigureNoteWidgetActivity activity;
	
	ExitDialogListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		// The button id is ignored, so any button wired to this listener deletes the note.
		activity.deleteWidgetNote();
		activity.finish();
	}
}
