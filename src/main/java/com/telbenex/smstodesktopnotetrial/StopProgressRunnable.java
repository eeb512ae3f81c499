/*
 * Hides the activity's indeterminate progress indicator when run, a UI call that belongs on the
 * main thread.
 */
package com.telbenex.smstodesktopnotetrial;

class StopProgressRunnable implements Runnable {
	
	final LicenseCheckActivity activity;
	
	StopProgressRunnable(LicenseCheckActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.setProgressBarIndeterminateVisibility(false);
	}

}
