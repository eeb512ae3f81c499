/*
 * Lets the user pick one action for a note and hands it back to the caller through setResult,
 * closing at once. Each button handler maps to a letter code, and returnAction adds the delete
 * choice of the checkbox. The Dropbox button alone skips returnAction and may show a warning first
 * instead of finishing.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

/**
 * Offers the actions on a note and returns the chosen one in the String extra "action" with
 * RESULT_OK: "S" reply with the note's tags, "P" plain reply, "M" share with several contacts,
 * "T" post to Twitter, each followed by "D" to delete the note afterwards or "N" to keep it;
 * "DB" exports the note to Dropbox. Cancel finishes without a result.
 */
public class ActionsActivity extends Activity
{
	Context context;
	SharedPreferences preferences;
	Resources resources;
	CheckBox deleteCheck;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actions);

		context = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		resources = getResources();

		// The box is read only when a button is pressed, so its state at that moment decides the D
		// or N suffix.
		deleteCheck = (CheckBox) findViewById(R.id.checkAndDelete);
	}

	public void BtnFullReplyClick(View v)
	{
		returnAction("S");
	}

	public void BtnQuickReplyClick(View v)
	{
		returnAction("P");
	}

	public void BtnShareSmsClick(View v)
	{
		returnAction("M");
	}

	public void BtnTwitterClick(View v)
	{
		returnAction("T");
	}

	public void BtnDropboxClick(View v)
	{
		// The warning shows until its OK (DropboxOkListener) turns the setting off.
		if (preferences.getBoolean(resources.getString(R.string.show_dropbox_dialog), true))
		{
			// While this warning is shown the screen stays open and nothing is returned yet.
			new AlertDialog.Builder(context)
					.setTitle(R.string.dropbox_warning_title_text)
					.setMessage(R.string.dropbox_warning_confirm_text)
					.setPositiveButton(R.string.dropbox_warning_option_ok_text,
							new DropboxOkListener(this))
					.setNegativeButton(R.string.btn_cancel_action_text, null)
					.show();
		}
		else
		{
			Intent result = new Intent();
			// The export code carries no D or N suffix, so the delete box has no effect on it.
			result.putExtra("action", "DB");
			setResult(RESULT_OK, result);
			finish();
		}
	}

	public void BtnCancelClick(View v)
	{
		// Finishing without setResult leaves the result at RESULT_CANCELED, which
		// ConfigureNoteWidgetActivity ignores.
		finish();
	}

	/**
	 * Returns the action code with "D" when the note is to be deleted after the action, else "N".
	 */
	void returnAction(String code)
	{
		Intent result = new Intent();
		// Example: Twitter with the box ticked returns "TD", and a plain reply with it unticked
		// returns "PN".
		result.putExtra("action", code + (deleteCheck.isChecked() ? "D" : "N"));
		setResult(RESULT_OK, result);
		finish();
	}
}
