/*
 * Runs the delete-all choice of the settings. It first clears the prefs of every waiting note,
 * read from WAITINGNOTES, then empties both tables. Then, for each widget provider, it clears each
 * placed widget's prefs and cancels its reminder alarm. It pushes one blank layout to those
 * widgets and asks the provider to update them. Any exception ends the work with an error toast,
 * and the steps already done stay done.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

/**
 * Clears every note: the stored widget notes and their reminders, the SMSFDNOTES and WAITINGNOTES
 * rows. Every placed widget is blanked and redrawn by its provider as a new blank note.
 */
class DeleteAllConfirmListener implements DialogInterface.OnClickListener
{
	final SettingsActivity activity;

	DeleteAllConfirmListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		Toast.makeText(activity, activity.resources.getString(R.string.operation_in_progress_text),
				Toast.LENGTH_SHORT).show();
		try
		{
			SQLiteDatabase db = activity.openOrCreateDatabase("SmsToDesktopNoteTrial.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
			// Waiting notes are stored under 1000000 plus their WAITINGNOTES id.
			Cursor cursor = db.rawQuery("SELECT WNT_ID FROM WAITINGNOTES", null);
			// Example: WNT_ID 7 clears the prefs under 1000007. The ids are read before the delete
			// below, which is why this loop comes first.
			while (cursor.moveToNext())
				WidgetNote.saveNote(activity, 1000000 + cursor.getInt(0));
			cursor.close();
			db.delete("WAITINGNOTES", null, null);
			db.delete("SMSFDNOTES", null, null);
			db.close();

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
			AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			// Only widgets of these four provider classes are found and cleared.
			Class[] providers = { NoteWidgetProvider_2x2_resize.class, NoteWidgetProvider_1x2_resize.class,
					NoteWidgetProvider_2x1_resize.class, NoteWidgetProvider_1x1_resize.class };
			for (Class provider : providers)
			{
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(activity, provider));
				for (int widgetId : appWidgetIds)
				{
					// The widget's prefs are cleared before its alarm is cancelled and the
					// provider redraws it.
					WidgetNote.saveNote(activity, widgetId);
					Intent alarmIntent = new Intent(activity, AlarmAction.class);
					alarmIntent.putExtra("widgetid", String.valueOf(widgetId));
					// The request code and AlarmAction target must match those used when the alarm
					// was set, because extras play no part in PendingIntent matching.
					alarmManager.cancel(PendingIntent.getBroadcast(activity, widgetId, alarmIntent,
							PendingIntent.FLAG_ONE_SHOT));
				}
				// The note's text, header, reminder and buttons are blanked as DeleteCurrentNoteWidgetModel
				// does; the provider then finds no note for these ids and stores a new blank one.
				RemoteViews blank = new RemoteViews(activity.getPackageName(), R.layout.note_widget);
				blank.setTextViewText(R.id.widgetTitle, "");
				blank.setTextViewText(R.id.widgetCreator, "");
				blank.setTextViewText(R.id.widgetReminder, "");
				blank.setInt(R.id.reminderTextCenterWrapper, "setVisibility", View.INVISIBLE);
				blank.setInt(R.id.widgetButton, "setVisibility", View.INVISIBLE);
				blank.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
				appWidgetManager.updateAppWidget(appWidgetIds, blank);
				// The explicit update broadcast reaches only this provider, with the same ids, so
				// its onUpdate runs for them.
				Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, activity, provider);
				update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				activity.sendBroadcast(update);
			}
			Toast.makeText(activity, activity.resources.getString(R.string.operation_completed_text),
					Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{
			Toast.makeText(activity, activity.resources.getString(R.string.error_operation_not_completed_text),
					Toast.LENGTH_LONG).show();
		}
	}
}
