/*
 * Reports the send outcome of an SMS from the note configuration activity as a short toast, and
 * picks a string resource by the broadcast's result code. It handles success and four SmsManager
 * error codes. Delivery is reported separately by ConfigDeliveryResultReceiver.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

class ConfigSendResultReceiver extends BroadcastReceiver {  
    
        ConfigSendResultReceiver(ConfigureNoteWidgetActivity activity) {
            super();
            this.activity = activity;
        };
        
        final ConfigureNoteWidgetActivity activity;
      
        @Override
        public void onReceive(Context context, Intent _intent) {
          // The result code is whatever was set for the send broadcast, and any code not listed
          // here shows nothing.
          switch(getResultCode())
          {
            case Activity.RESULT_OK:
                // Toasts here use the activity's base context, while the delivery receiver uses
                // the application context.
                Toast.makeText(activity.getBaseContext(), 
                    activity.resources.getString(R.string.sms_sent_ext),
                    Toast.LENGTH_SHORT).show();
                break; 
            // Radio-off shows the generic_failure_ext text, while the generic-failure code below
            // shows failure_ext.
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                Toast.makeText(activity.getBaseContext(), 
                        activity.resources.getString(R.string.generic_failure_ext),
                        Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Toast.makeText(activity.getBaseContext(), 
                        activity.resources.getString(R.string.no_service_ext),
                        Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                Toast.makeText(activity.getBaseContext(), 
                        activity.resources.getString(R.string.failure_ext),
                        Toast.LENGTH_SHORT).show();
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                Toast.makeText(activity.getBaseContext(), 
                        activity.resources.getString(R.string.null_pdu_ext),
                        Toast.LENGTH_SHORT).show();
                break;            
           }
        }
      };
