/*
 * Abstract base for activities that run a licence check. initLicenseChecker creates the handler
 * and callback, builds the checker from the salt, the package name, the device's ANDROID_ID and
 * the public key, and then starts a check. The result flags are static, so they are shared by
 * every subclass instance in the process. checkLicense and showLicenseResult depend on the fields
 * that initLicenseChecker sets, so it has to run first.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.provider.Settings;

import com.google.android.a.a.a_2;
import com.google.android.a.a.i;
import com.google.android.a.a.m;
import com.google.android.a.a.t;

public abstract class LicenseCheckActivity extends Activity {
	 private static final byte[] salt = new byte[] {
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0, 0, 0, 0
     };
	 static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	 static boolean allowed = true;
	 static boolean lastCheckResult = false;
	 static boolean checkInProgress = false;
	 
	 Handler handler;
	 
	 i licenseChecker;
	 m licenseCallback;
	 
	 /**
	  * Posts the end of the progress indicator through the handler created in initLicenseChecker,
	  * so a call made from any thread reaches the thread that owns the handler; it needs that
	  * handler to exist.
	  */
	 static void showLicenseResult(LicenseCheckActivity activity, final String result) {
	        activity.handler.post(new StopProgressRunnable(activity));
	 }
	 
	 protected void checkLicense(){
	        // The flags are reset before the check begins, so readers see a check in progress with
	        // no positive result yet.
	        lastCheckResult = false;
	        checkInProgress = true;
	        setProgressBarIndeterminateVisibility(true);
	                
	        licenseChecker.a(licenseCallback);
	 } 

	 protected boolean initLicenseChecker(){
	        // Handler() binds to the calling thread's looper, so this must run on a thread that
	        // has one.
	        handler = new Handler();
	        final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	        licenseCallback = new LicenseResultHandler(this);        
	        licenseChecker = new i(this, 
	        		new t(
	        				this, 
	                new a_2(salt, getPackageName(), deviceId)),
	                    BASE64_PUBLIC_KEY  // Your public licensing key.
	        );
	        
	        checkLicense();
	        return allowed;
	    }
	    /**
	     * Every dialog id yields the same non-cancelable dialog, whose negative button and key
	     * events go to listeners that are given this activity.
	     */
	    @Override
	    protected Dialog onCreateDialog(int id) {
	        // We have only one dialog.
	        return new AlertDialog.Builder(this)
	                
	            .setTitle(R.string.unlicensed_dialog_title)
	            .setMessage(R.string.unlicensed_dialog_body)
	            .setNegativeButton(R.string.quit_button, new ExitOnClickListener(this))
	            .setCancelable(false)
	            .setOnKeyListener(new ExitOnKeyListener(this))
	            .create();  
	    }
	    
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // onDestroy can run without initLicenseChecker having been called, so the checker may
	        // still be null here.
	        if (licenseChecker != null) licenseChecker.a();
	    }
	}
