package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Forwards clicks to the activity's ignored click handler
 */
class IgnoredClickListener implements View.OnClickListener
{
	final ConfigureNoteWidgetActivity activity;
	
	IgnoredClickListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		// Passes the clicked view through unchanged; the behavior lives in onIgnoredClick.
		activity.onIgnoredClick(v);
	} 
}
