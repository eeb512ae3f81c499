package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Listener that opens up the text editor dialog when the user clicks on the
 * app text field
 */
class TextFieldClickListener implements View.OnClickListener
{
	final ConfigureNoteWidgetActivity activity;
	
	TextFieldClickListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		// Needed alongside the focus listener, because a click on an already focused field causes
		// no focus change.
		new TextEditDialog(activity.context, activity.messageField.getText()
				.toString(), "TextEdit", new ActivityTextCallback(activity)).show();
	}
}
