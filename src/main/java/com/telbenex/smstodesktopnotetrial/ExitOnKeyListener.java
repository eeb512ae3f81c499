/*
 * Dialog key listener that finishes the given LicenseCheckActivity on any key event.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExitOnKeyListener implements DialogInterface.OnKeyListener {

	final LicenseCheckActivity activity;
	
	ExitOnKeyListener(LicenseCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true marks every key event, down or up, as consumed.
		activity.finish();
		return true;
	}

}
