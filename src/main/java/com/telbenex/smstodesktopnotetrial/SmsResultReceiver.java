/*
 * Shows a short toast for the result code attached to a received broadcast, using text from the
 * MultiContactSMS resources; any result code other than the five handled ones shows nothing.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

class SmsResultReceiver extends BroadcastReceiver {
	
	final MultiContactSMS sms;
	
	SmsResultReceiver(MultiContactSMS sms) {
		super();
		this.sms = sms;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent and its extras are not read; only the broadcast's result code decides the
		// message, so RESULT_ERROR_RADIO_OFF shows smsNotSentRadioOff.
		switch (getResultCode()) {
			case Activity.RESULT_OK:
				// Toasts use sms.getBaseContext() rather than the context passed in.
				Toast.makeText(sms.getBaseContext(), sms.resources.getString(R.string.smsSent), Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				Toast.makeText(sms.getBaseContext(), sms.resources.getString(R.string.smsNotSentGenericFailure), Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				Toast.makeText(sms.getBaseContext(), sms.resources.getString(R.string.smsNotSentNoService), Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				Toast.makeText(sms.getBaseContext(), sms.resources.getString(R.string.smsNotSentNullPdu), Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				Toast.makeText(sms.getBaseContext(), sms.resources.getString(R.string.smsNotSentRadioOff), Toast.LENGTH_SHORT).show();
				break;
		}
	}

}
