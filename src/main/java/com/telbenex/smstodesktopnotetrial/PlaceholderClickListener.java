package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Forwards clicks to the activity's placeholder click handler
 */
class PlaceholderClickListener implements View.OnClickListener
{
	final ConfigureNoteWidgetActivity activity;
	
	PlaceholderClickListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		// Passes the clicked view through unchanged; the behavior lives in onPlaceholderClick.
		activity.onPlaceholderClick(v);
	} 
}
