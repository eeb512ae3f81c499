package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Listener that opens up the memo editor dialog when the user focuses on the
 * memo field
 */
class MemoFieldFocusListener implements View.OnFocusChangeListener
{
	final ConfigureNoteWidgetActivity activity;
	
	MemoFieldFocusListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus)
	{
		// Opens only when focus is gained. The "MemoEdit" tag tells this editor apart from the
		// text editor's "TextEdit".
		if (hasFocus)
		{
			new TextEditDialog(activity.context, activity.memoField.getText()
					.toString(), "MemoEdit", new ActivityTextCallback(activity)).show();
		}
	}
}
