package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Listener that opens up the memo editor dialog when the user clicks on the
 * memo field
 */
class MemoFieldClickListener implements View.OnClickListener
{
	final ConfigureNoteWidgetActivity activity;
	
	MemoFieldClickListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		// Needed alongside the focus listener, because a click on an already focused field causes
		// no focus change.
		new TextEditDialog(activity.context,activity.memoField
				.getText().toString(), "MemoEdit", new ActivityTextCallback(activity)).show();
	}
}
