/*
 * Relays each click on the view it is attached to straight to the activity's onDeleteClicked,
 * passing the clicked view along.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Forwards clicks to the activity's delete handler
 */
class DeleteClickListener implements View.OnClickListener
{
	final ConfigureNoteWidgetActivity activity;
	
	DeleteClickListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.onDeleteClicked(v);
	}
}
