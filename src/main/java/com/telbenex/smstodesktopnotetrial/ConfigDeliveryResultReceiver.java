/*
 * Shows a long toast with the delivery outcome of an SMS sent from the note configuration
 * activity, based on the result code set for this broadcast.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class ConfigDeliveryResultReceiver extends BroadcastReceiver {
        ConfigDeliveryResultReceiver(ConfigureNoteWidgetActivity activity) {
            super();
            this.activity = activity;
        }
        
        final ConfigureNoteWidgetActivity activity;
        
          @Override
          public void onReceive(Context context, Intent _intent) {
            // Only RESULT_OK and RESULT_CANCELED produce a toast, and any other code is silently
            // ignored.
            switch(getResultCode())
            {
              case Activity.RESULT_OK:
                // The context and strings are read from the activity's fields, so context and
                // resources must already be set when this receiver fires.
                Toast.makeText(activity.context.getApplicationContext(),
                    activity.resources.getString(R.string.sms_delivered), Toast.LENGTH_LONG).show();
                break;
              case Activity.RESULT_CANCELED:
                Toast.makeText(activity.context.getApplicationContext(),
                    activity.resources.getString(R.string.sms_not_delivered), Toast.LENGTH_LONG).show();
                break;                        
            }
          }
        
        
        
    }
