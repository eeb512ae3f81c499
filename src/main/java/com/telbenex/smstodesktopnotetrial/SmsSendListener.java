/*
 * Runs when a dialog's send button is pressed. It builds the SMS text from the body field followed
 * by space-separated tags for the note's color, reminder and font. It then registers receivers for
 * the sent and delivered broadcasts and sends the text in parts to the address looked up from the
 * contact. On success the note may be deleted, depending on the action string, and the activity
 * finishes; on failure the activity stays open.
 */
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
 * Sends an Sms to the contact stored in the widget action
 */
class SmsSendListener implements DialogInterface.OnClickListener
{
	final ConfigureNoteWidgetActivity activity;
	
	SmsSendListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		// the message text is sent followed by tags for its color, reminder
		// and font settings

		String widgetNumberTag = "";
		String messageLenghtTag = "";
		String messageColorTag = "";

		// The body text is taken as is; an empty body still gets all the tags below.
		messageLenghtTag = activity.emailBodyField.getText().toString();

		String reminderLenghtTag = "";

		
		// color tags
		messageColorTag = messageLenghtTag + " " + "@dn@";
		// Each code is tested on its own, and since the values differ at most one color tag is
		// appended. A code outside 1 to 6 leaves only the @dn@ marker. colorCode must not be null,
		// because equals is called on it.
		if (activity.colorCode.equals("1"))
		{
			messageColorTag = messageColorTag + " " + "@r@";
		}
		if (activity.colorCode.equals("2"))
		{
			messageColorTag = messageColorTag + " " + "@b@";
		}
		if (activity.colorCode.equals("3"))
		{
			messageColorTag = messageColorTag + " " + "@g@";
		}
		if (activity.colorCode.equals("4"))
		{
			messageColorTag = messageColorTag + " " + "@y@";
		}
		if (activity.colorCode.equals("5"))
		{
			messageColorTag = messageColorTag + " " + "@o@";
		}
		if (activity.colorCode.equals("6"))
		{
			messageColorTag = messageColorTag + " " + "@w@";
		}

		// reminder tags
		reminderLenghtTag = messageColorTag;
		// reminderType follows the same scheme, with one tag at most. Each non-empty reminder
		// value is then wrapped in its own marker, so reminderValue1 "3" adds " @d@3@d@", while an
		// empty value adds nothing.
		if (activity.reminderType.equals("O"))
		{
			reminderLenghtTag = reminderLenghtTag + " " + "@oal@";
		}
		if (activity.reminderType.equals("A"))
		{
			reminderLenghtTag = reminderLenghtTag + " " + "@aal@";
		}
		if (activity.reminderType.equals("5"))
		{
			reminderLenghtTag = reminderLenghtTag + " " + "@val@";
		}
		if (activity.reminderType.equals("15"))
		{
			reminderLenghtTag = reminderLenghtTag + " " + "@fal@";
		}
		if (activity.reminderType.equals("30"))
		{
			reminderLenghtTag = reminderLenghtTag + " " + "@tal@";
		}
		if (activity.reminderType.equals("H"))
		{
			reminderLenghtTag = reminderLenghtTag + " " + "@hal@";
		}
		if (activity.reminderType.equals("D"))
		{
			reminderLenghtTag = reminderLenghtTag + " " + "@dal@";
		}
		if (activity.reminderType.equals("WD"))
		{
			reminderLenghtTag = reminderLenghtTag + " " + "@wdal@";
		}
		if (activity.reminderType.equals("W"))
		{
			reminderLenghtTag = reminderLenghtTag + " " + "@wal@";
		}
		if (activity.reminderType.equals("M"))
		{
			reminderLenghtTag = reminderLenghtTag + " " + "@mal@";
		}
		if (activity.reminderType.equals("Y"))
		{
			reminderLenghtTag = reminderLenghtTag + " " + "@yal@";
		}
		if (!activity.reminderValue1.equals(""))
		{
			reminderLenghtTag = reminderLenghtTag + " " + "@d@"
					+ activity.reminderValue1 + "@d@";
		}
		if (!activity.reminderValue2.equals(""))
		{
			reminderLenghtTag = reminderLenghtTag + " " + "@h@"
					+ activity.reminderValue2 + "@h@";
		}

		// font tags
		widgetNumberTag = reminderLenghtTag;
		// Font color codes 0 to 8 each map to one tag. A non-empty fontSize is wrapped in @fs@
		// markers the same way as the reminder values.
		if (activity.fontColor.equals("0"))
		{
			widgetNumberTag = widgetNumberTag + " " + "@fa@";
		}
		if (activity.fontColor.equals("1"))
		{
			widgetNumberTag = widgetNumberTag + " " + "@fr@";
		}
		if (activity.fontColor.equals("2"))
		{
			widgetNumberTag = widgetNumberTag + " " + "@fb@";
		}
		if (activity.fontColor.equals("3"))
		{
			widgetNumberTag = widgetNumberTag + " " + "@fg@";
		}
		if (activity.fontColor.equals("4"))
		{
			widgetNumberTag = widgetNumberTag + " " + "@fy@";
		}
		if (activity.fontColor.equals("5"))
		{
			widgetNumberTag = widgetNumberTag + " " + "@fo@";
		}
		if (activity.fontColor.equals("6"))
		{
			widgetNumberTag = widgetNumberTag + " " + "@fv@";
		}
		if (activity.fontColor.equals("7"))
		{
			widgetNumberTag = widgetNumberTag + " " + "@fw@";
		}
		if (activity.fontColor.equals("8"))
		{
			widgetNumberTag = widgetNumberTag + " " + "@fk@";
		}
		if (!activity.fontSize.equals(""))
		{
			widgetNumberTag = widgetNumberTag + " " + "@fs@"
					+ activity.fontSize + "@fs@";
		}

		// The finished text goes back into reminderLenghtTag, and that is what gets sent. For
		// example, body "Hi", colorCode "1", reminderType "H", reminderValue1 "3", reminderValue2
		// "", fontColor "0" and fontSize "" give "Hi @dn@ @r@ @hal@ @d@3@d@ @fa@".
		reminderLenghtTag = widgetNumberTag;

		SmsManager sm = SmsManager.getDefault();

		// Both pending intents carry only an action string and request code 0, so the broadcasts
		// they fire are matched by the action filters registered below.
		PendingIntent sentPI = PendingIntent.getBroadcast(activity.context, 0,
				new Intent("SMS_SENT"), 0);

		PendingIntent deliveryPI = PendingIntent.getBroadcast(
				activity.context, 0, new Intent("SMS_DELIVERED"), 0);

		// ---when the SMS has been sent---
		
		BroadcastReceiver sentReceiver = new SmsSentReceiver(this);
		// The receivers are registered before the send so its results are caught. Each click
		// registers a new pair, even when the send then fails.
		activity.registerReceiver(sentReceiver, new IntentFilter("SMS_SENT"));
		 
		// ---when the SMS has been delivered---
		BroadcastReceiver deliveredReceiver = new SmsDeliveredReceiver(this);
		activity.registerReceiver(deliveredReceiver,
				new IntentFilter("SMS_DELIVERED"));
		// the activity unregisters both when it is destroyed
		Collections.addAll(activity.smsReceivers, sentReceiver, deliveredReceiver);

		try
		{
			// The result of lookupContactName is used as the destination address.
			// A text longer than one message goes in parts, each part with the two intents.
			ArrayList<String> parts = sm.divideMessage(reminderLenghtTag);
			// A null service centre address means the default one is used.
			sm.sendMultipartTextMessage(activity.lookupContactName(
					activity.contactName, activity.context), null,
					parts, new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), sentPI)),
					new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), deliveryPI)));
			// This toast appears as soon as the message is handed over, before any sent or
			// delivered result arrives.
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

		// action must hold at least two characters, or substring throws. Only a "D" in its second
		// position deletes the note before the activity closes.
		if (action_pos3.equals("D"))
		{
			activity.deleteWidgetNote();
		}

		// finishes the current activity
		activity.finish();

	}
}
