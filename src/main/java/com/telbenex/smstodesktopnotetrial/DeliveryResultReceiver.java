/*
 * Shows a toast with the delivery outcome of an SMS sent through an SmsSendPlainListener, reaching
 * the activity's context and strings through that listener.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class DeliveryResultReceiver extends BroadcastReceiver {
        DeliveryResultReceiver(SmsSendPlainListener listener) {
            super();
            this.owner = listener;
        }

        /**
         * Holds the listener instead of the activity, so owner.activity must be set whenever a
         * broadcast arrives.
         */
        final SmsSendPlainListener owner;
          @Override
          public void onReceive(Context context, Intent intent) {
            // RESULT_OK shows sms_delivered and RESULT_CANCELED shows sms_not_delivered, both as
            // long toasts, and other codes show nothing.
            switch(getResultCode()) {
              case Activity.RESULT_OK:
                Toast.makeText(owner.activity.context.getApplicationContext(),
                    owner.activity.resources.getString(R.string.sms_delivered), Toast.LENGTH_LONG).show();
                break;
              case Activity.RESULT_CANCELED:
                Toast.makeText(owner.activity.context.getApplicationContext(),
                    owner.activity.resources.getString(R.string.sms_not_delivered), Toast.LENGTH_LONG).show();
                break;                        
            }
          }
          
}
