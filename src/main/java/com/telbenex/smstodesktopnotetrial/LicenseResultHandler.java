/*
 * Handles the three outcomes reported through the com.google.android.a.a.m callbacks by updating
 * LicenseCheckActivity's static flags. Each callback does nothing once the activity is finishing;
 * otherwise it clears checkInProgress and sets lastCheckResult. Method a sets allowed and shows
 * the lvl_allow text, b clears allowed, shows lvl_dont_allow and opens dialog 0, and c clears
 * allowed and opens dialog 0 without showing any text.
 */
package com.telbenex.smstodesktopnotetrial;

public class LicenseResultHandler implements com.google.android.a.a.m {
	
	final LicenseCheckActivity activity;

	protected LicenseResultHandler(LicenseCheckActivity activity) {
		this.activity = activity;
	}

    @Override
    public void a(final int response) {
        if (activity.isFinishing() == false) {
            LicenseCheckActivity.showLicenseResult(activity, activity.getString(R.string.lvl_allow));
            LicenseCheckActivity.allowed = true;
            LicenseCheckActivity.checkInProgress = false;
            LicenseCheckActivity.lastCheckResult = true;
        }
    }

    @Override
    public void b(final int response) {
        if (activity.isFinishing() == false) {
            LicenseCheckActivity.showLicenseResult(activity, activity.getString(R.string.lvl_dont_allow));
            LicenseCheckActivity.allowed = false;
            LicenseCheckActivity.checkInProgress = false;
            LicenseCheckActivity.lastCheckResult = true;
            activity.showDialog(0);
        }
    }

    @Override
    public void c(final int errorCode) {
        if (activity.isFinishing() == false) {
            LicenseCheckActivity.allowed = false;
            String result = String.format(activity.getString(R.string.lvl_error), errorCode);
            LicenseCheckActivity.checkInProgress = false;
            LicenseCheckActivity.lastCheckResult = true;
            activity.showDialog(0);
        }
    }

}
