package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Listener that opens up the text editor dialog when the user focuses on the
 * app text field
 */
class TextFieldFocusListener implements View.OnFocusChangeListener
{
	final ConfigureNoteWidgetActivity activity;
	
	TextFieldFocusListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus)
	{
		// Opens only when focus is gained. The "TextEdit" tag tells this editor apart from the
		// memo editor's "MemoEdit".
		if (hasFocus)
		{
			new TextEditDialog(activity.context, activity.messageField
					.getText().toString(), "TextEdit", new ActivityTextCallback(activity)).show();
		}
	}
}
