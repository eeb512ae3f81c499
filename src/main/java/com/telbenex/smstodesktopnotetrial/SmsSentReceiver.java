/*
 * Receives the SMS_SENT broadcast that SmsSendListener registers it for and maps its result code
 * to a short toast, taking context and strings from that listener's activity. A text sent in
 * several parts can produce one broadcast, and so one toast, per part.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

/**
 * Reports back the status of a successful or failed SMS
 */
class SmsSentReceiver extends BroadcastReceiver 
 {
	final SmsSendListener smsSender;

	SmsSentReceiver(SmsSendListener smsSender)
	{
		this.smsSender = smsSender;
	}
		
     @Override 
     public void onReceive(Context context, Intent intent)
     {                 
		// RESULT_OK and four SmsManager error codes each have their own string; any other code
		// shows nothing.
		switch (getResultCode()) 
         { 
		// RESULT_OK shows the same sms_sending string as the toast the listener shows on hand-off.
		case Activity.RESULT_OK: 
			Toast.makeText(smsSender.activity.getBaseContext(), smsSender.activity.resources.getString(R.string.sms_sending),
					Toast.LENGTH_SHORT).show(); 
         break; 
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE: 
			Toast.makeText(smsSender.activity.getBaseContext(), smsSender.activity.resources.getString(R.string.sms_failed),
                      Toast.LENGTH_SHORT).show(); 
             break; 
		case SmsManager.RESULT_ERROR_NO_SERVICE: 
			Toast.makeText(smsSender.activity.getBaseContext(),	smsSender.activity.resources.getString(R.string.sms_service),
	        		Toast.LENGTH_SHORT).show(); 
             break; 
		case SmsManager.RESULT_ERROR_NULL_PDU: 
			Toast.makeText(smsSender.activity.getBaseContext(), smsSender.activity.resources.getString(R.string.sms_null),
	        		Toast.LENGTH_SHORT).show(); 
             break; 
		case SmsManager.RESULT_ERROR_RADIO_OFF: 
			Toast.makeText(smsSender.activity.getBaseContext(), smsSender.activity.resources.getString(R.string.sms_radio_off),
	        		Toast.LENGTH_SHORT).show(); 
             break; 
         } 
      }                  
 }
