package com.telbenex.smstodesktopnotetrial;

import android.widget.RadioGroup;

/**
 * Radio group listener that moves the focus to the group when its selection changes
 */
class RadioGroupFocusListener implements RadioGroup.OnCheckedChangeListener
{
	final ConfigureNoteWidgetActivity activity;
	
	RadioGroupFocusListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Both flags must be set before requestFocus, since a group that is not focusable cannot
		// take focus in touch mode.
		group.setFocusable(true); 
		group.setFocusableInTouchMode(true);
		group.requestFocus();
	}
}
