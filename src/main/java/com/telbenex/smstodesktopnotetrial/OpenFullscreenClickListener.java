/*
 * Relays each click on the view it is attached to straight to the activity's openFullscreen
 * method, passing the clicked view along.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Forwards clicks to the activity's openFullscreen handler
 */
class OpenFullscreenClickListener implements View.OnClickListener
{
	final ConfigureNoteWidgetActivity activity;
	
	OpenFullscreenClickListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.openFullscreen(v);
	} 
}
