package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Listener that is called when the third test button is clicked in the 
 * configuration screen
 */
class Button3ClickListener implements View.OnClickListener
{
	final ConfigureNoteWidgetActivity activity;
	
	Button3ClickListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		// Passes the clicked view through unchanged; the test behavior lives in
		// testButton3Clicked.
		activity.testButton3Clicked(v);
	}
}
