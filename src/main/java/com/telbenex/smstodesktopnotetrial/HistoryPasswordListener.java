/*
 * Handles the positive button of a password dialog. The text in the given field is compared with
 * the activity's dropboxToken. A match starts HistoryActivity for a result, and a mismatch only
 * shows a long toast.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Opens the history screen when the entered password matches
 */
class HistoryPasswordListener implements DialogInterface.OnClickListener
{
	final ConfigureNoteWidgetActivity activity;
	
	private final EditText passwordField;

	HistoryPasswordListener(ConfigureNoteWidgetActivity activity,EditText historyPassword)
	{
		this.activity = activity;
		this.passwordField = historyPassword;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		// The comparison is exact and case-sensitive with no trimming, so a stray space counts as
		// a mismatch.
		if (passwordField.getText().toString().equals(activity.dropboxToken))
		{
			Intent i = new Intent();
			i.setClassName(activity.getApplicationContext(),
					"com.telbenex.smstodesktopnotetrial.HistoryActivity");
			// request code for the history screen
			activity.startActivityForResult(i, 2000);
		}
		else
		{
			Toast.makeText(activity.context, activity.resources.getString(R.string.incorrect_password),
					Toast.LENGTH_LONG).show();
		}
	}
}
