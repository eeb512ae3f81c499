package com.telbenex.smstodesktopnotetrial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shows a long toast for result codes -1 and 0, each with its own message. Any other result code
 * shows nothing.
 */
class SendResultReceiver2 extends BroadcastReceiver {
    final MultiContactSMS smsActivity;

    SendResultReceiver2(MultiContactSMS smsActivity) {
        this.smsActivity = smsActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (getResultCode()) {
            case -1:
                Toast.makeText(this.smsActivity.context.getApplicationContext(), this.smsActivity.resources.getString(2131034198), Toast.LENGTH_LONG).show();
                return;
            case 0:
                Toast.makeText(this.smsActivity.context.getApplicationContext(), this.smsActivity.resources.getString(2131034200), Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }
}
