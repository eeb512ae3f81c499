/*
 * Shows a toast with the send outcome of an SMS sent through an SmsSendPlainListener. It picks a
 * string by the broadcast's result code and reaches the activity through that listener.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

class SendResultReceiver extends BroadcastReceiver {
    
      SendResultReceiver(SmsSendPlainListener listener) {
          super();
          owner = listener;
      }

      /**
       * owner.activity must be set when a broadcast arrives, because each toast reads its base
       * context and resources.
       */
      final SmsSendPlainListener owner;
    
      @Override
      public void onReceive(Context context, Intent intent) {
        // Success and four SmsManager error codes each show a short toast, and any other code
        // shows none.
        switch(getResultCode()) {
          case Activity.RESULT_OK:
            Toast.makeText(owner.activity.getBaseContext(),
               owner.activity.resources.getString(R.string.sms_sent_ext), Toast.LENGTH_SHORT).show();
            break;
          // Radio-off shows the generic_failure_ext text, while the generic-failure code shows
          // failure_ext.
          case SmsManager.RESULT_ERROR_RADIO_OFF:
            Toast.makeText(owner.activity.getBaseContext(),
               owner.activity.resources.getString(R.string.generic_failure_ext), Toast.LENGTH_SHORT).show();
            break;
          case SmsManager.RESULT_ERROR_NO_SERVICE:
            Toast.makeText(owner.activity.getBaseContext(),
               owner.activity.resources.getString(R.string.no_service_ext), Toast.LENGTH_SHORT).show();
            break;
          case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            Toast.makeText(owner.activity.getBaseContext(),
               owner.activity.resources.getString(R.string.failure_ext), Toast.LENGTH_SHORT).show();
            break;
          case SmsManager.RESULT_ERROR_NULL_PDU:
            Toast.makeText(owner.activity.getBaseContext(),
               owner.activity.resources.getString(R.string.null_pdu_ext), Toast.LENGTH_SHORT).show();
            break;
        }
      }
      
  }
