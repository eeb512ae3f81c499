/*
 * Handles an alarm broadcast for one note widget, named by the string extra "widgetid". It reads
 * the settings, loads the note, and for repeating reminder types works out the next time and
 * re-arms itself through AlarmManager. It writes the new reminder fields to the note and to the
 * SMSFDNOTES table, and may append a line to a trace file. It then refreshes the widget and fires
 * the chosen alerts: sound, vibration, notification and speech. Unless the display mode is "N", it
 * hands itself and a Handler to a WidgetUpdater run on a new thread.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

public class AlarmAction extends BroadcastReceiver {
	
	/**
	 * These defaults are overwritten from preferences whenever a non-zero widget id arrives; with
	 * id 0 nothing else runs.
	 */
	boolean vibrate = true;
	boolean playSound = true;
	boolean speak = false;
	String displayMode = "F";
	String repeatMode = "0";
	Integer delay;
	String interval = "10";
	boolean reverse = false;
	String repeatType = "D";
	boolean notify = false;
	String duration = "60";
	boolean trace = false;
	boolean hideView = false;
	Resources r;
	/**
	 * df3 gives the short display date and df4 the short display time stored on the note; df3 and
	 * df5 also stamp trace lines.
	 */
	DateFormat df2 = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
	DateFormat df3 = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
	DateFormat df4 = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
	DateFormat df5 = DateFormat.getTimeInstance(DateFormat.LONG, Locale.getDefault());
	WidgetNote nd;
	RemoteViews rv;
	/**
	 * Holds the note name cut to at most 17 characters. It is the text shown in the notification
	 * and spoken, and an empty value suppresses the notification.
	 */
	String noteText = "";
	/**
	 * Set only when the note's reminder type is "A".
	 */
	boolean archived = false;
	boolean pending = false;
	int widgetId = 0;
	AppWidgetManager awm;
	Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		r = context.getResources();

		this.context = context;
		Date now = new Date();

		try {
			// A missing extra also lands in the catch, because parseInt(null) throws
			// NumberFormatException, so the id becomes 0 and the broadcast is ignored.
			widgetId = Integer.parseInt(intent.getStringExtra("widgetid"));
		} catch (NumberFormatException e) {
			widgetId = 0;
		}
		
		if (widgetId != 0) {		
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			vibrate = prefs.getBoolean(r.getString(R.string.settingVibrate), true);
			playSound = prefs.getBoolean(r.getString(R.string.settingsound),true);
			speak = prefs.getBoolean(r.getString(R.string.settingSpeak), false);
			displayMode = prefs.getString(r.getString(R.string.settingdisplayMode),"F");
			repeatMode = prefs.getString(r.getString(R.string.settingrepeatMode), "0");
			delay = Integer.parseInt(prefs.getString(r.getString(R.string.settingdelay), "0"));
			interval = prefs.getString(r.getString(R.string.settinginterval), "10");
			reverse = prefs.getBoolean(r.getString(R.string.settingreverse), false);
			repeatType = prefs.getString(r.getString(R.string.settingrepeatType), "D");
			// The preference default here is true, unlike the field's initial false.
			notify = prefs.getBoolean(r.getString(R.string.settingNotify), true);
			duration = prefs.getString(r.getString(R.string.settingDuration),"60");
			trace = prefs.getBoolean(r.getString(R.string.settingTrace), false);
			hideView = prefs.getBoolean(r.getString(R.string.settingHideView), false);
	
			awm = AppWidgetManager.getInstance(context.getApplicationContext());
	
			// If no note is stored for this id, nothing further happens: no reschedule, refresh or
			// alert.
			nd = WidgetNote.loadNote(context, widgetId);
	
			if (nd != null) {
				if (nd != null) {
					noteText = nd.getName();
	
					// Example: a 24-character name "Buy milk tomorrow please" becomes "Buy milk
					// tomorrow" (17 chars). "Call" stays whole, and an empty name skips substring.
					int noteTextCutLength = 17;
	
					// Ensure less than 18 characters length
					if (noteText.length() < noteTextCutLength)
						noteTextCutLength = noteText.length();
	
					// Maximum notetext length 17 characters
					if (noteTextCutLength > 0)
						noteText = noteText.substring(0, noteTextCutLength);
	
					String reminderType = nd.getReminderType();
	
					// No type means one shot
					if (reminderType.length() == 0)
						reminderType = "O";
	
					String rem,rem1,rem2;
					
					// One-shot ("O") and archived ("A") notes are not re-armed. Any other code is,
					// and an unrecognised code matches none of the additions below, so it re-arms
					// at the unchanged stored time.
					if (!reminderType.equals("O")&&!reminderType.equals("A")) {
						Intent reminder = new Intent(this.context, AlarmAction.class);
						reminder.putExtra("widgetid", String.valueOf(widgetId));
						// The widget id doubles as the request code, so each widget has its own
						// alarm PendingIntent. The id travels as a string because onReceive parses
						// it back with parseInt.
						PendingIntent sender = PendingIntent.getBroadcast(this.context, widgetId, reminder, PendingIntent.FLAG_ONE_SHOT);
	
						// Get the AlarmManager service
						AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
						// Calendar.add keeps fields valid, e.g. a monthly reminder on Jan 31 moves
						// to the last day of February.
						Calendar cal = Calendar.getInstance();
						Calendar now1 = Calendar.getInstance();
						Calendar todMid = Calendar.getInstance();
	
						// Calculate next reminder
						try {
							// The next time is counted from the stored reminder time rather than
							// from now, so the schedule keeps its clock time. An empty or
							// non-numeric value falls back to the current time.
							cal.setTimeInMillis(Long.parseLong(nd.getReminderValue()));
						} catch (NumberFormatException e) {
							cal.setTime(now1.getTime());
						}
	
						todMid.setTime(now1.getTime());
	
						// Every 5 minutes
						if (reminderType.equals("5"))
							cal.add(Calendar.MINUTE, 5);
	
						// Every 15 minutes
						if (reminderType.equals("15"))
							cal.add(Calendar.MINUTE, 15);
	
						// Every 30 minutes
						if (reminderType.equals("30"))
							cal.add(Calendar.MINUTE, 30);
	
						// Hourly
						if (reminderType.equals("H"))
							cal.add(Calendar.HOUR_OF_DAY, 1);
	
						// Daily
						if (reminderType.equals("D"))
							cal.add(Calendar.DATE, 1);
	
						// Weekdays Only
						if (reminderType.equals("WD")) {
	
							// Calendar numbers Sunday as 1, so 6 is Friday and 7 is Saturday.
							// Friday 09:00 becomes Monday 09:00, and Sunday gets the default one
							// day, also reaching Monday.
							if (cal.get(Calendar.DAY_OF_WEEK) == 6) {
								// If friday add 3 days to reach monday
								cal.add(Calendar.DATE, 3);
							} else if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
								// If saturday add 2 days to reach monday
								cal.add(Calendar.DATE, 2);
							} else {
								// If any other day of week add 1 day
								cal.add(Calendar.DATE, 1);
							}
						}
	
						// Weekly
						if (reminderType.equals("W"))
							cal.add(Calendar.DATE, 7);
	
						// Monthly
						if (reminderType.equals("M"))
							cal.add(Calendar.MONTH, 1);
	
						// Yearly
						if (reminderType.equals("Y"))
							cal.add(Calendar.YEAR, 1);
	
						// Set new alarm
						am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
						
						//Get tomorrow's date reference
						todMid.set(Calendar.HOUR_OF_DAY, 0);
						todMid.set(Calendar.MINUTE, 0);
						todMid.set(Calendar.SECOND, 0);
						todMid.set(Calendar.MILLISECOND, 0);
						// todMid is now 00:00 at the start of tomorrow, the cut-off for showing a
						// date.
						todMid.add(Calendar.DATE, 1);
						
						//Show the date only for reminders from tomorrow on
						long remDiff = cal.getTimeInMillis()-todMid.getTimeInMillis();
						
						// Example at Monday 15:00: a daily reminder moving to Tuesday 18:00 is
						// past Tuesday 00:00, so it shows a date. A 30-minute reminder at 15:30
						// falls before the cut-off and shows only its time.
						if (remDiff >= 0) {
							rem1 = df3.format(cal.getTime()); //Reminder Date	
						}
						else {
							rem1 = "";			
						}
						// Stored as epoch milliseconds, the form the parse above reads back on the
						// next alarm.
						rem = String.valueOf(cal.getTimeInMillis());
						rem2 = df4.format(cal.getTime());
					}
					else
					{
						if (reminderType.equals("A")) {
							archived = true;
						}
						// Clearing every reminder field, type included, leaves the note with no
						// reminder to display or re-arm.
						rem = "";rem1="";rem2="";reminderType="";
					}
					
					// The same four values go to the note and to the database row, so both copies
					// stay in step.
					nd.setReminderType(reminderType);
					nd.setReminderValue(rem); //Reminder Internal DateTime
					nd.setReminderValue1(rem1); //Reminder Date (for display)
					nd.setReminderValue2(rem2); //Reminder Time (for display)
	
					//Save note passed to receiver
					nd.saveAll(this.context);
					
					//Database
					SQLiteDatabase db = this.context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);	
					db.setVersion(1);
					db.setLocale(Locale.getDefault());
					db.setLockingEnabled(true);
					
					//Update reminder
					ContentValues values1 = new ContentValues();
					values1.put("SDN_REMINDERTYPE", reminderType); //Reminder Scheme
					values1.put("SDN_REMINDERVALUE", rem); //Reminder Internal DateTime
					values1.put("SDN_REMINDERVALUE1", rem1); //Reminder Date (for display)
					values1.put("SDN_REMINDERVALUE2", rem2); //Reminder Time (for display)
					// The row is matched on SDN_ID equal to the widget id. If no row exists,
					// nothing is updated and none is inserted.
					db.update("SMSFDNOTES", values1, "SDN_ID=?", new String[] { String.valueOf(widgetId) });
								
					db.close();
	
					
					// Trace option
					if (trace) {
	
						String fileTrace = "";
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
	
						try {
							// A missing file raises FileNotFoundException, an IOException, so
							// fileTrace stays empty and a header line is written first.
							fileTrace = readFile(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt");
						} catch (IOException e1) {
						}
	
						if (fileTrace.length() > 0) {
							pw.println(fileTrace);
						} else {
							pw.println(df3.format(now) + " " + df5.format(now) + " (" + now.getTime() + ") - Trace for SmstoDesktopNotes begins...\n");
						}
	
						// The whole earlier trace plus this new line is rewritten to the file, not
						// appended in place.
						pw.println(df3.format(now) + " " + df5.format(now) + " (" + now.getTime() + ") - Alarm change for #" + widgetId + " - "
								+ "(Reminder internal data : " + reminderType + "//" + rem + "//" + rem1	+ "//" + rem2 + ")");
						if (sw.toString().length()>0) {
							try {
								String localFileName = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt";
								File f = new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/");
								// Creates the trace folder on first use so that FileWriter can
								// open the file.
								f.mkdirs();
								FileWriter fw = new FileWriter(localFileName);
								try {
									fw.write(sw.toString());
								} finally {
									fw.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
	
					// A fresh RemoteViews carries no content, so on API 11+ the partial update
					// changes only the button visibility. On older versions updateAppWidget
					// replaces the widget's views with this one.
					rv = new RemoteViews(context.getPackageName(), R.layout.note_widget);
	
				}
	
				if (hideView) rv.setInt(R.id.widgetButton, "setVisibility", android.view.View.INVISIBLE);
	
				if (android.os.Build.VERSION.SDK_INT >= 11) awm.partiallyUpdateAppWidget(widgetId, rv); else awm.updateAppWidget(widgetId, rv);
	
				// Play sound
				if (playSound) {
					try {
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						// This local r hides the Resources field only inside the try block, so the
						// getString calls further down still use the field.
						Ringtone r = RingtoneManager.getRingtone(context, notification);
						r.play();
					} catch (Exception e) {
	
					}
				}
	
				// Vibrate option
				if (vibrate) {
					Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					// Vibrates for 1000 ms.
					v.vibrate(1000);
				}
	
				// Notify option
				if (notify && (!noteText.equals(""))) {
	
					// Using the widget id as the notification id means a new alert for the same
					// widget replaces its earlier one.
					NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// Set the icon, scrolling text and timestamp
					Notification notification = new Notification(R.drawable.icon, r.getString(R.string.msgNotientry2), System.currentTimeMillis());
	
					// Auto cancel
					notification.flags = Notification.FLAG_AUTO_CANCEL;
	
					// The PendingIntent to launch our activity if the user selects this notification
					Intent open = new Intent(context, ConfigureNoteWidgetActivity.class);
					open.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
					open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// FLAG_UPDATE_CURRENT with the widget id as request code keeps one
					// PendingIntent per widget and refreshes its extras on each alarm.
					PendingIntent contentIntent = PendingIntent.getActivity(context, widgetId, open, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(context, r.getString(R.string.msgNotientry), noteText, contentIntent);
					mNM.notify(widgetId, notification);
				}
	
				// Speak option
				if (speak) {
					// The speech service gets the truncated 17-character text, not the full note
					// name.
					Intent i = new Intent(this.context, TextToSpeechService.class);
					i.putExtra("notetext", noteText);
					this.context.startService(i);	
				}
	
				if (!displayMode.equals("N")) {
					// A Handler created with no Looper argument binds to the thread running
					// onReceive, so the updater can post work back to that thread.
					final Handler handler = new Handler();
					WidgetUpdater updater = new WidgetUpdater(this, handler);
					Thread backgroundthread = new Thread(updater);
					backgroundthread.start();
				}
	
			}
		}
	}
	
	// Read file
	final String readFile( String path ) throws FileNotFoundException
	{ 
	 File file = new File( path );
	 // The buffer is sized by the file's byte length cast to int, only as a starting capacity.
	 StringBuilder fileContents = new StringBuilder((int) file.length());    
	 // FileReader throws FileNotFoundException at once if the path does not exist, before the try,
	 // so nothing needs closing.
	 Scanner scanner = new Scanner(new BufferedReader(new FileReader(file)));
	 String lineSeparator = System.getProperty("line.separator");

	 try {
	   while(scanner.hasNextLine()) {        
	     // Each line gets the platform separator appended, so the result always ends with one,
	     // even if the file had no final newline.
	     fileContents.append(scanner.nextLine() + lineSeparator);
	   }
	   return fileContents.toString();
	 } finally {
	   // Closing the Scanner also closes the reader it wraps, on both normal return and exception.
	   scanner.close();
	 }

	}
}
