/*
 * Receives the SMS_DELIVERED broadcast that SmsSendListener registers it for and turns the result
 * code on that broadcast into a long toast. It reaches the activity's context and resources
 * through the listener it was built with.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/*
 * Reports back the delivery status of an SMS
 */
class SmsDeliveredReceiver extends BroadcastReceiver
{
	final SmsSendListener smsSender;

	SmsDeliveredReceiver(SmsSendListener smsSender)
	{
		this.smsSender = smsSender;
	}
		
     @Override 
     public void onReceive(Context context, Intent intent)
     {                 
		// Only RESULT_OK and RESULT_CANCELED show a toast; any other code is ignored silently.
		switch (getResultCode()) 
         { 
			 case Activity.RESULT_OK:
				 Toast.makeText(
						 smsSender.activity.context.getApplicationContext(),
						 smsSender.activity.resources
						 .getString(R.string.sms_sending),
						 Toast.LENGTH_LONG).show();
				 break;
			 case Activity.RESULT_CANCELED:
				 Toast.makeText(
						 smsSender.activity.context.getApplicationContext(),
						 smsSender.activity.resources
						 .getString(R.string.sms_canceled),
						 Toast.LENGTH_LONG).show();
				 break;
         } 
      }                  
     }
