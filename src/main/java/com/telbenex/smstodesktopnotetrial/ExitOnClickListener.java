/*
 * Dialog button listener that finishes the given LicenseCheckActivity whichever button was
 * pressed, ignoring the dialog and which arguments.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {
	
	final LicenseCheckActivity activity;
	
	ExitOnClickListener(LicenseCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
