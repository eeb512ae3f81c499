/*
 * Reports the outcome of a text message sent from MultiContactSMS. It reads the result code of the
 * broadcast and takes the toast text from that activity's resources.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shows a long toast for RESULT_OK and RESULT_CANCELED, each with its own message. Any other result code
 * shows nothing.
 */
class MultiContactDeliveryReceiver extends BroadcastReceiver {
    final MultiContactSMS smsActivity;

    MultiContactDeliveryReceiver(MultiContactSMS smsActivity) {
        this.smsActivity = smsActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context argument is not used. Both toasts use the activity's fields, so those must
        // be set before the broadcast arrives.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Toast.makeText(this.smsActivity.context.getApplicationContext(), this.smsActivity.resources.getString(2131034198), Toast.LENGTH_LONG).show();
                return;
            case Activity.RESULT_CANCELED:
                Toast.makeText(this.smsActivity.context.getApplicationContext(), this.smsActivity.resources.getString(2131034200), Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }
}
