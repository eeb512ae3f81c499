package com.telbenex.smstodesktopnotetrial;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Listener that is called when the user clicks on the button to send a plain
 * sms e.g. without color data and such
 */
class SmsSendPlainListener implements DialogInterface.OnClickListener
{
	final ConfigureNoteWidgetActivity activity;
	
	SmsSendPlainListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		String widgetNumberTag = "";

		String	messageLenghtTag = activity.emailBodyField.getText().toString();

		// The body is sent unchanged, with none of the tags that SmsSendListener appends.
		widgetNumberTag = messageLenghtTag;

		SmsManager sm = SmsManager.getDefault();

		PendingIntent sentPI = PendingIntent.getBroadcast(activity.context, 0,
				new Intent("SMS_SENT"), 0);

		PendingIntent deliveryPI = PendingIntent.getBroadcast(
				activity.context, 0, new Intent("SMS_DELIVERED"), 0);

		// ---when the SMS has been sent---

		BroadcastReceiver sentReceiver = new SendResultReceiver(this);
		activity.registerReceiver(sentReceiver, new IntentFilter("SMS_SENT"));
		 
		// ---when the SMS has been delivered---
		BroadcastReceiver deliveredReceiver = new DeliveryResultReceiver(this);
		activity.registerReceiver(deliveredReceiver,
				new IntentFilter("SMS_DELIVERED"));
		// the activity unregisters both when it is destroyed
		Collections.addAll(activity.smsReceivers, sentReceiver, deliveredReceiver);

		// Both receivers are registered above before sending, so no result broadcast can arrive
		// before a receiver exists.
		try
		{
			// A text longer than one message goes in parts, each part with the two intents.
			ArrayList<String> parts = sm.divideMessage(widgetNumberTag);
			sm.sendMultipartTextMessage(activity.lookupContactName(
					activity.contactName, activity.context), null,
					parts, new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), sentPI)),
					new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), deliveryPI)));
			Toast.makeText(activity.context.getApplicationContext(),
					activity.resources.getString(R.string.sms_sending),
					Toast.LENGTH_LONG).show();
		}
		catch (Exception e)
		{
			// A send failure is printed and told; the note is kept and the activity stays open.
			e.printStackTrace();
			Toast.makeText(activity.context.getApplicationContext(),
					activity.resources.getString(R.string.message_sent_bad),
					Toast.LENGTH_LONG).show();
			return;
		}

		// delete the widget note after sending if the action asks for it
		String action_pos3 = activity.action.substring(1, 2);

		// Uses the second character of action, e.g. "SD" gives "D". An action shorter than two
		// characters makes substring throw.
		if (action_pos3.equals("D"))
		{
			activity.deleteWidgetNote();
		}

		// finishes the current activity
		activity.finish();

	}
}
