package com.telbenex.smstodesktopnotetrial;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Stores the new history password when the old one is right and the new one is confirmed. The
 * configuration screen reads it back to open the history.
 */
class PasswordConfirmListener implements DialogInterface.OnClickListener
{
	final SettingsActivity activity;
	private final EditText newPassword;
	private final EditText confirmPassword;
	private final EditText oldPassword;

	PasswordConfirmListener(SettingsActivity activity, EditText newPassword, EditText confirmPassword,
			EditText oldPassword)
	{
		this.activity = activity;
		this.newPassword = newPassword;
		this.confirmPassword = confirmPassword;
		this.oldPassword = oldPassword;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String key = activity.resources.getString(R.string.history_password_key);
		int message;
		if (!oldPassword.getText().toString().equals(prefs.getString(key, "")))
			message = R.string.history_password_old_new_mismatch;
		else if (!newPassword.getText().toString().equals(confirmPassword.getText().toString()))
			message = R.string.history_password_doesnt_match_text;
		else
		{
			prefs.edit().putString(key, newPassword.getText().toString()).commit();
			message = R.string.history_password_set;
		}
		Toast.makeText(activity, activity.resources.getString(message), Toast.LENGTH_LONG).show();
	}
}
