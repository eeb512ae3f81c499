/*
 * Turns incoming text messages that carry an accepted name tag into desktop notes. Each message
 * body is scanned for @…@ tags that set the note colour, font colour and size, and a reminder
 * date, time and repeat kind; the tags are then stripped and the text is cut to 17 characters. The
 * note goes to the first widget, searched across four widget sizes, whose stored note has colour
 * "0". It is saved through WidgetNote and in the SMSFDNOTES table, the widget is redrawn, and
 * WidgetUpdateTask is started on its own thread. With no free widget the note becomes a waiting
 * note with an id above 1000000, and every occupied widget shows a waiting icon. Preference values
 * and per-message results live in instance fields shared by onReceive and updateWidgetAsync, and
 * onReceive ends by deciding whether to abort the broadcast.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.view.View;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Broadcast receiver that is triggered whenever an SMS is received.
 * It analyses the message for any special command embedded in the message (color, reminder, font, ...), creates
 * the note internally and then on a widget.
 * 
 */
public class SmsReceiver extends BroadcastReceiver {
	/**
	 * Only broadcasts with this action are handled; any other intent reaching onReceive is ignored
	 * and the database is not even opened.
	 */
	private final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";
	Resources resources;
	
	/**
	 * Date part of a blank note's creation stamp and of every trace line, in the short style of
	 * the device locale.
	 */
	DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
	/**
	 * Formats the reminder date kept in reminderValue1 and the creation date of notes built from a
	 * message; it is a separate instance from dateFormat, configured the same way.
	 */
	DateFormat reminderDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
	/**
	 * Short time used for reminderValue2 and creation stamps, while timeWithSecondsFormat gives
	 * the longer time written only into trace lines.
	 */
	DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
    DateFormat timeWithSecondsFormat = DateFormat.getTimeInstance(DateFormat.LONG, Locale.getDefault());
    
    // Reminder handling variables and formats
    Calendar reminderCalendar;
    /**
     * Working copy of reminderCalendar that is moved forward for repeating reminders; a fresh
     * instance replaces it for every message before it is used.
     */
    Calendar scheduledCalendar;
    /**
     * Fixed at construction; its year, month and day are the default reminder date when a message
     * carries a time pair but no date pair.
     */
    Calendar nowCalendar;
    /**
     * These switches and the other preference-backed fields below are reloaded on every broadcast,
     * so their initial values only matter before the first load.
     */
    boolean vibrateEnabled = true;
    boolean soundEnabled = true;
    boolean speakEnabled = false;
    
    /**
     * Chooses when a status bar notification is posted: "T" for notes placed on a widget and for
     * waiting notes, "P" only for waiting notes. Together with the counters in onReceive it also
     * decides whether the broadcast is aborted.
     */
    String notificationType = "T";
    String matchMode = "D";
	String nameTag = "@dn@";
	
    boolean reminderSet = false;
    /**
     * Value "N" stops updateWidgetAsync from starting WidgetUpdateTask and, unless hideIcon is
     * set, makes the close button visible on the redrawn widget.
     */
    String widgetMode = "F";
    String previewLength = "10";
    /**
     * reminderDisplay picks the header text of a placed note. reminderType is the repeat kind
     * taken from tags ("O", "A", "5", "15", "30", "H", "D", "WD", "W", "M", "Y"). reminderValue
     * holds the reminder time in epoch milliseconds, reminderValue1 its formatted date (empty when
     * it falls before tomorrow) and reminderValue2 its formatted time.
     */
    String reminderDisplay = "", reminderType = "", reminderValue = "", reminderValue1 = "", reminderValue2 = "";
    /**
     * Colour code of the note being built, "1" to "6" from the colour tags. It is reset to
     * noteColorPref for each message and later reused as scratch by the waiting-icon loop.
     */
    String noteColor;
    /**
     * noteColorPref is the starting colour of each message and of the blank notes created for
     * widgets without one. defaultColor is consulted only when noteColor matches none of "1" to
     * "6" while the widget is styled.
     */
    String noteColorPref = "2";
    String defaultColor = "2";
    boolean hideIcon = false;
    /**
     * Sizes "45", "35" and "25" select matching drawables for the close button, and
     * secondaryIconSize does the same for the open button; any other value falls back to the
     * lowest-resolution image.
     */
    String iconSize = "25";
    /**
     * "E" makes the secondary button open FullscreenActivity with a conf icon, and "P" opens
     * ConfigureNoteWidgetActivity with an open icon; other values open the configure screen but
     * hide the button. The preference default read in onReceive is "P".
     */
    String openTarget = "E";
    String secondaryIconSize = "15";
    String headerMode = "D";
    String refreshInterval = "60";
    Integer fontSize;
    Integer fontColor;
    Integer defaultFontSize;
    Integer defaultFontColor;
    boolean capitalizeFirst = false;
    /**
     * When set, each created note is also recorded in trace.txt under the smstodesktopnotetrial
     * folder of external storage.
     */
    boolean traceEnabled = false;
    
	public SmsReceiver() {
		super();
		reminderCalendar = Calendar.getInstance();
		scheduledCalendar = Calendar.getInstance();
		nowCalendar = Calendar.getInstance();
	}

	/**
	 * Returns the whole file with every line, the last included, followed by the platform line
	 * separator. A missing file throws FileNotFoundException from the FileReader before the try
	 * block, and the trace code treats that as an empty trace. The builder is presized from the
	 * file length in bytes.
	 */
	private String readFile(String pathname) throws FileNotFoundException {
        File file = new File(pathname);
        StringBuilder fileContents = new StringBuilder((int) file.length());
        Scanner scanner = new Scanner(new BufferedReader(new FileReader(file)));
        String lineSeparator = System.getProperty("line.separator");
        
        try {
            while(scanner.hasNextLine()) {        
                fileContents.append(scanner.nextLine() + lineSeparator);
            }
            return fileContents.toString();
        } finally {
            scanner.close();
        }
    }
	
	/**
	 * Starts a separate thread that runs the widget update task.
	 */
	public void updateWidgetAsync(final Context context, final AppWidgetManager appWidgetManager, int appWidgetId, final RemoteViews remoteViews,
			final String noteColor, final int fontcolor) {
		// The Handler is bound to the looper of the calling thread, which for onReceive is the
		// main thread, so anything WidgetUpdateTask posts to it runs there rather than on the new
		// thread.
		Handler handler = new Handler();
		Runnable updateTask = new WidgetUpdateTask(this, noteColor, fontcolor, remoteViews, context, appWidgetId, handler, appWidgetManager);
		// With widgetMode "N" the task is built but never started, so the widget keeps only the
		// views set synchronously in onReceive.
		if (!widgetMode.equals("N")) {
			new Thread(updateTask).start();
		}
	}
	
	/**
	 * The broadcast receiver is triggered by new SMS on the phone and all the extraction of the 
	 * commands is done here, followed by note creation on a widget.
	 * 
	 */
	public void onReceive(Context context, Intent intent) {
		// abortFlag marks a message rejected by the "@dn@" rule. matchedNames counts accepted name
		// tags over all messages, and matchedUpdates counts notes placed on a widget. The three
		// drive the abort decision at the end.
		if (intent.getAction().equals(smsReceivedAction)) {
			int abortFlag = 0;
			int matchedNames = 0;
			int matchedUpdates = 0;
			// The database is opened or created on every broadcast, and both tables are created if
			// absent, so the first message works without setup elsewhere. It stays open until the
			// very end because inserts, updates and counts happen throughout.
			SQLiteDatabase database = context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
			database.setVersion(1);
			database.setLocale(Locale.getDefault());
			database.setLockingEnabled(true);
			// WAITINGNOTES holds only an autoincrement id. Each row stands for one note that found
			// no free widget, and the row count drives the waiting icon.
			database.execSQL("create table if not exists WAITINGNOTES (WNT_ID integer primary key autoincrement);");
			// SMSFDNOTES keeps one row per note keyed by SDN_ID, which is either a widget id or
			// 1000000 plus a waiting-note id; SDN_CUSTOM1 to SDN_CUSTOM4 are never written here.
			database.execSQL("create table if not exists SMSFDNOTES (SDN_ID integer primary key autoincrement, SDN_NAME text, SDN_COLOR text, SDN_MEMO text, SDN_CREATOR text, SDN_CREATEDATE text, SDN_CREATEDATEVALUE text, SDN_REMINDERTYPE text, SDN_REMINDERVALUE text, SDN_REMINDERVALUE1 text, SDN_REMINDERVALUE2 text, SDN_FONTPATH text, SDN_FONTSIZE text, SDN_FONTCOLOR text, SDN_BACKGROUNDIMAGE text, SDN_MAINIMAGE text, SDN_DELETED text, SDN_CUSTOM1 text, SDN_CUSTOM2 text, SDN_CUSTOM3 text, SDN_CUSTOM4 text);");
			
			resources = context.getResources();
			// Preferences are read on every broadcast, so settings changed since the last message
			// take effect at once. The text size and colour preferences must hold integers, or
			// Integer.parseInt throws.
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);				
			defaultColor = sharedPreferences.getString(resources.getString(R.string.preference_defaultNoteColor), "2");
			vibrateEnabled = sharedPreferences.getBoolean(resources.getString(R.string.preference_enableVibration), true);
			soundEnabled = sharedPreferences.getBoolean(resources.getString(R.string.preference_enableSound), true);
			speakEnabled = sharedPreferences.getBoolean(resources.getString(R.string.preference_enableVoice), false);
			widgetMode = sharedPreferences.getString(resources.getString(R.string.preference_widgetMode), "F");
	    	previewLength = sharedPreferences.getString(resources.getString(R.string.preference_notePreviewLength), "10");
	    	noteColorPref = sharedPreferences.getString(resources.getString(R.string.preference_noteColor), "2");
			matchMode = sharedPreferences.getString(resources.getString(R.string.preference_matchingMode), "D");
	    	notificationType = sharedPreferences.getString(resources.getString(R.string.preference_notificationMode), "T");
			// Lower-cased once here because every match is lower-cased before comparison, which
			// makes all tag matching case-insensitive.
			nameTag = "@" + sharedPreferences.getString(resources.getString(R.string.preference_tag_whitelistNames), resources.getString(R.string.preference_tag_whitelistNames_default)).toLowerCase() + "@";
			hideIcon = sharedPreferences.getBoolean(resources.getString(R.string.preference_hideIcon), false);
	    	iconSize = sharedPreferences.getString(resources.getString(R.string.preference_iconSize), "25");
	    	openTarget = sharedPreferences.getString(resources.getString(R.string.preference_openUsing), "P");
	    	secondaryIconSize = sharedPreferences.getString(resources.getString(R.string.preference_secondaryIconsSize), "15");
	    	headerMode = sharedPreferences.getString(resources.getString(R.string.preference_headerInfo), "D");
	    	reminderDisplay = sharedPreferences.getString(resources.getString(R.string.preference_reminderDisplay), "DR");
	    	refreshInterval = sharedPreferences.getString(resources.getString(R.string.preference_refreshInterval), "60");
	    	capitalizeFirst = sharedPreferences.getBoolean(resources.getString(R.string.preference_capitalizeFirstLetter), false);
	    	defaultFontSize = Integer.parseInt(sharedPreferences.getString(resources.getString(R.string.preference_textSize), "15"));
	    	defaultFontColor = Integer.parseInt(sharedPreferences.getString(resources.getString(R.string.preference_textColor), "0"));
	    	traceEnabled = sharedPreferences.getBoolean(resources.getString(R.string.preference_trace), false);
			    	
	    	// Each PDU in the "pdus" extra becomes one SmsMessage, and every message is parsed and
	    	// placed on its own. Without extras nothing is parsed, but the abort decision and the
	    	// close below still run.
	    	Bundle bundle = intent.getExtras();        
	        SmsMessage[] sms = null;
	        if (bundle != null) {
	            Object[] objects = (Object[]) bundle.get("pdus");
	            sms = new SmsMessage[objects.length];
	            
	            for (int index = 0; index < objects.length; index++) {
	                sms[index] = SmsMessage.createFromPdu((byte[]) objects[index]);
	            }
	            
	            if (sms.length > -1) {
	            	for (int smsIndex = 0; smsIndex < sms.length; smsIndex++) {
	            		// Colour and font start from the preferences for each message, so one
	            		// message's colour and font tags do not carry into the next.
	            		noteColor = noteColorPref;
	            		fontColor = defaultFontColor;
	            		fontSize = defaultFontSize;
	            		String smsBody = sms[smsIndex].getMessageBody();
	            		
	        			// If there are tags embedded in the message, they are parsed and appropriate
	        			// values are assigned
	                	int dateStart = 0, dateEnd = 0, timeStart = 0, timeEnd = 0, fontSizeStart = 0, fontSizeEnd = 0;
	        			// The lazy pattern matches the shortest @…@ span, so "@r@@d@" yields two
	        			// tags. Matching runs over the original smsBody, so the start and end
	        			// positions below index smsBody, while tag removals are applied to
	        			// newSmsBody.
	        			Pattern removerPattern = Pattern.compile("\\@(.*?)\\@");
	        			Matcher matcher = removerPattern.matcher(smsBody);
	        			
	        			int year, month, day, hour, minute;
	        			minute = 0;
	        			// Reminder defaults are today's date from nowCalendar at 12:00, so a
	        			// message with only a date pair gets a noon reminder on that day.
	        			hour = 12;
	        			year = nowCalendar.get(Calendar.YEAR);
	        			month = nowCalendar.get(Calendar.MONTH);
	        			day = nowCalendar.get(Calendar.DAY_OF_MONTH);
	    	    		
	        			boolean nameMatch = false;
	            		String newSmsBody = smsBody;
	        			// Each found tag is lower-cased and compared against every known tag. A
	        			// tag matching none stays in the text for the cleanup pass below.
	        			while (matcher.find()) {
	        				// Accept tags: in mode "D" both "@dn@" and nameTag mark the message as
	        				// accepted and add to matchedNames. Otherwise "@dn@" only sets
	        				// abortFlag and nameTag alone accepts.
	        				if (matchMode.equals("D")) {
		        				if (matcher.group().toLowerCase().equals("@dn@")) {
		        					// Only the lower-case literal is removed here; a capitalised
		        					// "@DN@" is dropped later by the cleanup pass because it has
		        					// at most five characters.
		        					newSmsBody = newSmsBody.replace("@dn@", "");
		        					matchedNames ++;
		        					nameMatch = true;
		        				}
		        				else if (matcher.group().toLowerCase().equals(nameTag)) {
		        					newSmsBody = newSmsBody.replace(matcher.group(), "");
		        					matchedNames ++;
		        					nameMatch = true;
		        				}
	        				}
	        				else {
		        				if (matcher.group().toLowerCase().equals("@dn@")) {
		        					abortFlag = 1;
		        				}
		        				else if (matcher.group().toLowerCase().equals(nameTag)) {
		        					newSmsBody = newSmsBody.replace(matcher.group(), "");
		        					matchedNames ++;
		        					nameMatch = true;
		        				}
	        				}
	        				// Colour tags set the note colour code "1" to "6". When several
	        				// appear, the last one in the message wins because each later match
	        				// overwrites noteColor.
	        				if (matcher.group().toLowerCase().equals("@r@")) {
	        					noteColor = "1";
	        					newSmsBody = newSmsBody.replace("@r@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@b@")) {
	        					noteColor = "2";
	        					newSmsBody = newSmsBody.replace("@b@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@g@")) {
	        					noteColor = "3";
	        					newSmsBody = newSmsBody.replace("@g@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@y@")) {
	        					noteColor = "4";
	        					newSmsBody = newSmsBody.replace("@y@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@o@")) {
	        					noteColor = "5";
	        					newSmsBody = newSmsBody.replace("@o@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@w@")) {
	        					noteColor = "6";
	        					newSmsBody = newSmsBody.replace("@w@", "");
	        				}
	        				// Reminder tags only choose the repeat kind stored in reminderType;
	        				// the moment itself comes from the @d@ and @h@ pairs. Here too the
	        				// last tag wins.
	        				if (matcher.group().toLowerCase().equals("@oal@")) {
	        					reminderType = "O";
	        					newSmsBody = newSmsBody.replace("@oal@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@aal@")) {
	        					reminderType = "A";
	        					newSmsBody = newSmsBody.replace("@aal@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@val@")) {
	        					reminderType = "5";
	        					newSmsBody = newSmsBody.replace("@val@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@fal@")) {
	        					reminderType = "15";
	        					newSmsBody = newSmsBody.replace("@fal@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@tal@")) {
	        					reminderType = "30";
	        					newSmsBody = newSmsBody.replace("@tal@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@hal@")) {
	        					reminderType = "H";
	        					newSmsBody = newSmsBody.replace("@hal@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@dal@")) {
	        					reminderType = "D";
	        					newSmsBody = newSmsBody.replace("@dal@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@wdal@")) {
	        					reminderType = "WD";
	        					newSmsBody = newSmsBody.replace("@wdal@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@wal@")) {
	        					reminderType = "W";
	        					newSmsBody = newSmsBody.replace("@wal@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@mal@")) {
	        					reminderType = "M";
	        					newSmsBody = newSmsBody.replace("@mal@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@yal@")) {
	        					reminderType = "Y";
	        					newSmsBody = newSmsBody.replace("@yal@", "");
	        				}
	        				// Date tags come in pairs around the date text. The first "@d@"
	        				// records where the text starts; that is never 0 because a match ends
	        				// at least two characters in, so 0 can mean "not seen". The second tag
	        				// closes the span. For "Call @d@12/05/2030@d@", the first tag ends at
	        				// 8 and the second starts at 18, giving the span 8 to 17. Later "@d@"
	        				// tags are ignored here.
	        				if (matcher.group().toLowerCase().equals("@d@") && (dateStart == 0 || dateEnd == 0)) {
	        					if (dateStart == 0) {
	        						dateStart = matcher.end(); 
	        					}
	        					else {
	        						dateEnd = matcher.start() - 1;
		        					// DateTimeParser decides which date formats are understood.
		        					// When it returns null, the pair is still removed below but no
		        					// reminder date is set.
		        					Calendar sDate = DateTimeParser.parseDate(smsBody.subSequence(dateStart, dateEnd + 1).toString());
		        					if (sDate != null) {
		        						year = sDate.get(Calendar.YEAR);
		        						month = sDate.get(Calendar.MONTH);
		        						day = sDate.get(Calendar.DAY_OF_MONTH);
		        						// All reminder fields are written from the current locals,
		        						// so hour and minute from a time pair closed earlier in
		        						// the message are kept.
		        						reminderCalendar.set(Calendar.YEAR, year);
		        						reminderCalendar.set(Calendar.MONTH, month);
		        						reminderCalendar.set(Calendar.DAY_OF_MONTH, day);
		        						reminderCalendar.set(Calendar.HOUR_OF_DAY, hour);
		        						reminderCalendar.set(Calendar.MINUTE, minute);
		        						reminderCalendar.set(Calendar.SECOND, 0);
		        						// A date or time with no repeat tag seen so far becomes a
		        						// reminder of kind "O"; a repeat tag appearing later still
		        						// overrides it.
		        						if (reminderType.equals("")) {
		        							reminderType = "O";
		        						}
		        					}
	            					// The removal string is rebuilt from the original text, so it
	            					// matches exactly the tags and the span between them.
	            					newSmsBody = newSmsBody.replace("@d@" + smsBody.subSequence(dateStart, dateEnd + 1).toString() + "@d@", "");
	        					}
	        				}
	        				// Time pairs work like date pairs and write the full reminder moment.
	        				// The year, month and day locals still hold today's date unless a date
	        				// pair closed earlier, and a date pair closing later rewrites every
	        				// field with the parsed hour and minute, so either order works. A lone
	        				// time pair that parses to 18:30 gives today at 18:30.
	        				if (matcher.group().toLowerCase().equals("@h@") && (timeStart == 0 || timeEnd == 0)) {
	        					if (timeStart == 0) {
	        						timeStart = matcher.end(); 
	        					}
	        					else {
	        						timeEnd = matcher.start() - 1;
		        					Calendar sTime = DateTimeParser.parseTime(smsBody.subSequence(timeStart, timeEnd + 1).toString());
		        					if (sTime != null) {
		        						hour = sTime.get(Calendar.HOUR_OF_DAY);
		        						minute = sTime.get(Calendar.MINUTE);
		        						reminderCalendar.set(Calendar.YEAR, year);
		        						reminderCalendar.set(Calendar.MONTH, month);
		        						reminderCalendar.set(Calendar.DAY_OF_MONTH, day);
		        						reminderCalendar.set(Calendar.HOUR_OF_DAY, hour);
		        						reminderCalendar.set(Calendar.MINUTE, minute);
		        						reminderCalendar.set(Calendar.SECOND, 0);
		        						if (reminderType.equals("")) {
		        							reminderType = "O";
		        						}
		        					}
	            					newSmsBody = newSmsBody.replace("@h@" + smsBody.subSequence(timeStart, timeEnd + 1).toString() + "@h@", "");
	        					}
	        				}
	        				// Font colour tags map to 0 to 8. Value 0 means the automatic colour
	        				// chosen from the note colour when the title is styled, and 1 to 8
	        				// pick fixed colours.
	        				if (matcher.group().toLowerCase().equals("@fa@")) {
	        					fontColor = 0;
	        					newSmsBody = newSmsBody.replace("@fa@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@fr@")) {
	        					fontColor = 1;
	        					newSmsBody = newSmsBody.replace("@fr@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@fb@")) {
	        					fontColor = 2;
	        					newSmsBody = newSmsBody.replace("@fb@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@fg@")) {
	        					fontColor = 3;
	        					newSmsBody = newSmsBody.replace("@fg@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@fy@")) {
	        					fontColor = 4;
	        					newSmsBody = newSmsBody.replace("@fy@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@fo@")) {
	        					fontColor = 5;
	        					newSmsBody = newSmsBody.replace("@fo@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@fv@")) {
	        					fontColor = 6;
	        					newSmsBody = newSmsBody.replace("@fv@", "");
	        				}
	        				if (matcher.group().toLowerCase().equals("@fw@")) {
	        					fontColor = 7;
	        					newSmsBody = newSmsBody.replace("@fw@", "");
	        				}	        				
	        				if (matcher.group().toLowerCase().equals("@fk@")) {
	        					fontColor = 8;
	        					newSmsBody = newSmsBody.replace("@fk@", "");
	        				}	
	        				// Font size pairs work like the date pairs. The text between them is
	        				// trimmed and parsed, so "@fs@ 20 @fs@" gives 20, while text that is
	        				// not an integer falls back to defaultFontSize.
	        				if (matcher.group().toLowerCase().equals("@fs@") && (fontSizeStart == 0 || fontSizeEnd == 0)) {
	        					if (fontSizeStart == 0) {
	        						fontSizeStart = matcher.end(); 
	        					}
	        					else {
	        						fontSizeEnd = matcher.start() - 1;
		        					try {
		        						fontSize = Integer.parseInt(smsBody.subSequence(fontSizeStart, fontSizeEnd + 1).toString().trim());
		        					} catch (NumberFormatException e) {
		        						fontSize = defaultFontSize;
		        					}
	            					newSmsBody = newSmsBody.replace("@fs@" + smsBody.subSequence(fontSizeStart, fontSizeEnd + 1).toString() + "@fs@", "");
	        					}
	        				}
	        			}
	        			
	        			// Tags are removed from the text and text case is modified accordingly to choices made in the preferences
	        			removerPattern = Pattern.compile("\\@(.*?)\\@");  
	        			// Cleanup pass over the text left after known tags were removed. Any
	        			// remaining @…@ span of at most five characters, that is up to three
	        			// inside, is deleted, such as an unknown "@xy@". Longer spans keep their
	        			// text and lose only their @ signs in the next step.
	        			matcher = removerPattern.matcher(newSmsBody);
	        			
	        			while (matcher.find()) {
	        				if (matcher.group().length() <= 5) {
	        					newSmsBody = newSmsBody.replace(matcher.group().toString(), "");
	        				}
	        			}
	        			// Every remaining @ is removed, so a leftover "@hello@" becomes "hello".
	        			newSmsBody = newSmsBody.replace("@", "").trim();
	        			
	        			// For example, "buy milk" becomes "Buy milk"; the length check keeps
	        			// substring from failing on an empty body.
	        			if (capitalizeFirst && newSmsBody.length() > 0) {
	        				newSmsBody = newSmsBody.substring(0, 1).toUpperCase() + newSmsBody.substring(1, newSmsBody.length());
	        			}
	        			
	        			String sms_Body = newSmsBody.trim();
	        			
	        			// The note text is cut to at most 17 characters
	    	    		int smsBodyLength = sms_Body.length();
	    	    		// A 30-character text keeps its first 17 characters, and shorter text is
	    	    		// kept whole. smsBodyLength is reused later to cut the widget title.
	    	    		if (smsBodyLength < 17) {
	    	    			smsBodyLength = sms_Body.length();
	    	    		} else {
	    	    			smsBodyLength = 17;
	    	    		}
	    	    		
	    	    		// An empty body skips the substring call and stays empty.
	    	    		if (smsBodyLength > 0) {
	    	    			sms_Body = sms_Body.substring(0, smsBodyLength);
	    	    		}
	    	    		
	    	    		
	    	    		// Reminder are set for the future, particular cases are handled for overtimes and daytimes reminders
	        			if (reminderCalendar != null) {
	        				// scheduledCalendar starts as a copy of reminderCalendar, and
	        				// todayOverCalendar is midnight at the start of tomorrow. timeCompare
	        				// tells whether the reminder is still ahead of now, and
	        				// overTimeCompare whether it falls on a later day than today.
	        				scheduledCalendar = java.util.Calendar.getInstance();
	        				Calendar todayCalendar = java.util.Calendar.getInstance();
	        				Calendar todayOverCalendar = java.util.Calendar.getInstance();
	        				scheduledCalendar.setTime(reminderCalendar.getTime());
	        				todayOverCalendar.setTime(todayCalendar.getTime());
	        				todayOverCalendar.set(Calendar.HOUR_OF_DAY, 0);
	        				todayOverCalendar.set(Calendar.MINUTE, 0);
	        				todayOverCalendar.set(Calendar.SECOND, 0);
	        				todayOverCalendar.add(Calendar.DAY_OF_MONTH, 1);
	        				long timeCompare = scheduledCalendar.getTimeInMillis() - todayCalendar.getTimeInMillis();
	        				long overTimeCompare = scheduledCalendar.getTimeInMillis() - todayOverCalendar.getTimeInMillis();
	        				// A reminder still ahead is stored as epoch milliseconds in
	        				// reminderValue, with its time in reminderValue2 and its date in
	        				// reminderValue1 only when it is not today. A reminder later today
	        				// gets an empty reminderValue1.
	        				if (timeCompare >= 0) {
	        					reminderSet = true;
	        					reminderValue = String.valueOf(scheduledCalendar.getTimeInMillis());
	        					if (overTimeCompare >= 0) {
	        						reminderValue1 = reminderDateFormat.format(scheduledCalendar.getTime());
	        					}
	        					else {
	        						reminderValue1 = "";
	        					}
	        					reminderValue2 = timeFormat.format(scheduledCalendar.getTime());
	        				}
	        				else {
	        					// A past reminder of kind "O" or "A" is dropped by clearing
	        					// reminderType. Any other kind, the empty kind included, moves
	        					// forward by one period only: "5", "15" or "30" minutes, "H" an
	        					// hour, "D" a day, "W" a week, "M" a month, "Y" a year, or "WD" to
	        					// the next weekday. A daily 08:00 reminder received at 09:00
	        					// becomes 08:00 tomorrow; if one step is not enough, nothing is
	        					// stored.
	        					if ((!reminderType.equals("O")) && (!reminderType.equals("A"))) {
	        						
        							if (reminderType.equals("5")) {
	        							scheduledCalendar.add(Calendar.MINUTE, 5);
	        						}
	    	    					if (reminderType.equals("15")) {
	    	    						scheduledCalendar.add(Calendar.MINUTE, 15);
	    	    					}
	    	    					if (reminderType.equals("30")) {
	    	    						scheduledCalendar.add(Calendar.MINUTE, 30);
	    	    					}
	    	    					if (reminderType.equals("H")) {
	    	    						scheduledCalendar.add(Calendar.HOUR_OF_DAY, 1);
	    	    					}
	    	    					if (reminderType.equals("D")) {
	    	    						scheduledCalendar.add(Calendar.DAY_OF_MONTH, 1);
	    	    					}
	    	    					// Weekday repeat: Friday jumps three days and Saturday two, so
	    	    					// both land on Monday, while any other day, Sunday included,
	    	    					// moves one day ahead.
	    	    					if (reminderType.equals("WD")) {
	    	    						if (scheduledCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
	    	    							scheduledCalendar.add(Calendar.DAY_OF_MONTH, 3);
	    	    						}
	    	    						else if (scheduledCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
	    	    							scheduledCalendar.add(Calendar.DAY_OF_MONTH, 2);
	    	    						}
	    	    						else {
	    	    							scheduledCalendar.add(Calendar.DAY_OF_MONTH, 1);
	    	    						}
	    	    					}
	    	    					if (reminderType.equals("W")) {
	    	    						scheduledCalendar.add(Calendar.DAY_OF_MONTH, 7);
	    	    					}
	    	    					if (reminderType.equals("M")) {
	    	    						scheduledCalendar.add(Calendar.MONTH, 1);
	    	    					}
	    	    					if (reminderType.equals("Y")) {
	    	    						scheduledCalendar.add(Calendar.YEAR, 1);
	    	    					}
	    	    					
		        					// The same test as above is repeated on the shifted time, so
		        					// the date is only kept when the shifted reminder falls after
		        					// today.
		        					timeCompare = scheduledCalendar.getTimeInMillis() - todayCalendar.getTimeInMillis();
		        					overTimeCompare = scheduledCalendar.getTimeInMillis() - todayOverCalendar.getTimeInMillis();
		        					if (timeCompare >= 0) {
		        						reminderSet = true;
		        						reminderValue = String.valueOf(scheduledCalendar.getTimeInMillis());
	        							if (overTimeCompare >= 0) {
	        								reminderValue1 = reminderDateFormat.format(scheduledCalendar.getTime());
	        							}
	        							else {
	        								reminderValue1 = "";
	        							}
	        							reminderValue2 = timeFormat.format(scheduledCalendar.getTime());
		        					}
	        					}
	        					else {
	        						reminderType = "";
	        					}
	        				}
	        			}
	        			
	        			
	        			// For whitelisted contacts only : the creator of the message is searched in the
	        			// contacts database and its name is used as the note creator
	        			if (nameMatch) {
							// The sender's address is looked up in the contacts. When a contact
							// matches, its display name replaces the number as the note creator;
							// otherwise the address is kept.
							String smsContact = sms[smsIndex].getDisplayOriginatingAddress();
		    				
		    				Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(smsContact));
							ContentResolver cr = context.getContentResolver();
		
							Cursor cursor = cr.query(contactUri, new String[]{ "display_name" }, null, null, null);
							if (cursor.getCount() > 0) {
								 cursor.moveToFirst();
								 smsContact = cursor.getString(cursor.getColumnIndex("display_name"));
							}
							cursor.close();
		    				
							// The phone can play a sound
		    				if (soundEnabled) {
			    				// Any failure while playing the default notification sound is
			    				// ignored, so it cannot stop the note from being created.
			    				try {
			    				    Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			    				    Ringtone r = RingtoneManager.getRingtone(context, notificationUri);
			    				    r.play();
			    				} catch (Exception e) {}
		    				}
		    				
		    				// The phone can also vibrate
		    				if (vibrateEnabled) { 
		    					((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
		    				}
		    				
		    				// All widgets from all sizes are parsed to find an empty widget where the note will be created
		    				boolean matchFlag = false;
		    	    		// Widget providers are searched in a fixed order, 2x2, 1x2, 2x1 and
		    	    		// then 1x1, and the first free widget found wins. matchFlag stops any
		    	    		// further placement once a note is placed, though the loops still run
		    	    		// to their end.
		    	    		for (int sizeIndex = 1; sizeIndex < 5; sizeIndex++) {
		    	    			if (!matchFlag) {
				    	    		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
				    	    		ComponentName appComponentName = null;
				    	    		switch (sizeIndex) {
				    	    		case 1 : 
				    	    			appComponentName = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_2x2_resize.class);
				    	    			break;
				    	    		case 2 : 
				    	    			appComponentName = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x2_resize.class);
				    	    			break;
				    	    		case 3 : 
				    	    			appComponentName = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_2x1_resize.class);
				    	    			break;
				    	    		case 4 : 
				    	    			appComponentName = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x1_resize.class);
				    	    			break;
				    	    		default: 
				    	    			appComponentName = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x1_resize.class);
				    			    	break;
				    	    		}
				    				
				    	    		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(appComponentName);
				    	    		if (appWidgetIds != null) {
				    	    			if (appWidgetIds.length > 0) {
				    	    				for (int appWidgetId : appWidgetIds) {					    					
				    	    					if (!matchFlag) {
													// A widget whose note cannot be loaded first gets a
													// blank note. It is saved through WidgetNote and
													// inserted into SMSFDNOTES under the widget id, and
													// the widget is then treated as free by forcing
													// widgetColor to "0". The update branch below
													// overwrites that blank record.
													WidgetNote widgetNote = WidgetNote.loadNote(context, appWidgetId);
													String widgetColor;
													if (widgetNote == null) {
														String selfSms = resources.getString(R.string.defaultDisplayName);
														Date currentDate = new Date();
														Calendar calendar = java.util.Calendar.getInstance();
														widgetNote = new WidgetNote(appWidgetId, "", "0", "", "", 
																dateFormat.format(currentDate) + " " + timeFormat.format(currentDate), 
																String.valueOf(calendar.getTimeInMillis()), "", "", "", "", String.valueOf(defaultFontSize), String.valueOf(defaultFontColor));
														widgetNote.hasSuffix("");
														widgetNote.setColor(noteColorPref);
														widgetNote.setNote("");
														widgetNote.setCreator(selfSms);
														widgetNote.setCreateDate(dateFormat.format(currentDate) + " " + timeFormat.format(currentDate));
														widgetNote.setCreateDateValue(String.valueOf(calendar.getTimeInMillis()));
														widgetNote.setReminderType("");
														widgetNote.setReminderValue("");
														widgetNote.setReminderValue1("");
														widgetNote.setReminderValue2("");
														widgetNote.setFontSize(String.valueOf(defaultFontSize));
														widgetNote.setFontColor(String.valueOf(defaultFontColor));
														widgetNote.saveAll(context);
														
														ContentValues contentValues = new ContentValues();
													    contentValues.put("SDN_ID", appWidgetId);
													    contentValues.put("SDN_NAME", "");
													    contentValues.put("SDN_COLOR", noteColorPref);
													    contentValues.put("SDN_MEMO", "");
													    contentValues.put("SDN_CREATOR", selfSms);
													    contentValues.put("SDN_CREATEDATE", dateFormat.format(currentDate) + " " + timeFormat.format(currentDate));
													    contentValues.put("SDN_CREATEDATEVALUE", String.valueOf(calendar.getTimeInMillis()));
													    contentValues.put("SDN_REMINDERTYPE", "");
													    contentValues.put("SDN_REMINDERVALUE", "");
													    contentValues.put("SDN_REMINDERVALUE1", "");
													    contentValues.put("SDN_REMINDERVALUE2", "");
													    contentValues.put("SDN_FONTPATH", "");
													    contentValues.put("SDN_FONTSIZE", String.valueOf(defaultFontSize));
													    contentValues.put("SDN_FONTCOLOR", String.valueOf(defaultFontColor));
													    contentValues.put("SDN_BACKGROUNDIMAGE", "");
													    contentValues.put("SDN_MAINIMAGE", "");
													    contentValues.put("SDN_DELETED", "");
													    database.insert("SMSFDNOTES", null, contentValues);	
														
														widgetColor = "0";
													}
													else {
				    	    							widgetColor = widgetNote.getColor();
													}

				    	    						// Widgets without a note receive the new SMS
					    	    					if (widgetColor.equals("0")) {
					    	    						Date currentDate = new Date();
					    	    						Calendar calendar = java.util.Calendar.getInstance();
					    	    						widgetNote.hasSuffix(sms_Body);
					    	    						widgetNote.setColor(this.noteColor);
					    	    						widgetNote.setNote("");
					    	    						widgetNote.setCreator(smsContact);
					    	    						widgetNote.setCreateDate(reminderDateFormat.format(currentDate) + " " + timeFormat.format(currentDate));
					    	    						widgetNote.setCreateDateValue(String.valueOf(calendar.getTimeInMillis()));
					    	    						widgetNote.setReminderType(reminderType);
					    	    						widgetNote.setReminderValue(reminderValue);
					    	    						widgetNote.setReminderValue1(reminderValue1);
					    	    						widgetNote.setReminderValue2(reminderValue2);
					    	    						widgetNote.setFontSize(String.valueOf(fontSize));
					    	    						widgetNote.setFontColor(String.valueOf(fontColor));
					    	    						widgetNote.saveAll(context);
					    	    						
					    	    						// Note details are saved in the database 
					    	    						int countSdn = 0;
				    	    	    	    			// Counts the rows for this widget id to choose
				    	    	    	    			// between update and insert, keeping one row per
				    	    	    	    			// widget. After the blank note was inserted above,
				    	    	    	    			// the count is 1 and the row is updated.
				    	    	    	    			Cursor cursorcount = database.rawQuery("SELECT COUNT(*) AS COUNT_SDN FROM SMSFDNOTES WHERE SDN_ID = '" + appWidgetId + "'", null);
				    	    	    	    			
				    	    	    	    			if (cursorcount.moveToFirst()) {
				    	    	    						do {
				    	    	    							countSdn = cursorcount.getInt(0);
				    	    	    						} while (cursorcount.moveToNext());
				    	    	    					}
				    	    	    	    			cursorcount.close();
				    	    	    	    			
				    	    	    	    			ContentValues contentValues = new ContentValues();
				    	    	    	    			contentValues.put("SDN_NAME", sms_Body);
				    	    	    				contentValues.put("SDN_COLOR", this.noteColor);
				    	    	    				contentValues.put("SDN_MEMO", "");
				    	    	    				contentValues.put("SDN_CREATOR", smsContact);
				    	    	    				contentValues.put("SDN_CREATEDATE", reminderDateFormat.format(currentDate) + " " + timeFormat.format(currentDate));
				    	    	    				contentValues.put("SDN_CREATEDATEVALUE", String.valueOf(calendar.getTimeInMillis()));
				    	    	    				contentValues.put("SDN_REMINDERTYPE", reminderType);
				    	    	    				contentValues.put("SDN_REMINDERVALUE", reminderValue);
				    	    	    				contentValues.put("SDN_REMINDERVALUE1", reminderValue1);
				    	    	    				contentValues.put("SDN_REMINDERVALUE2", reminderValue2);
				    	    	    				contentValues.put("SDN_FONTPATH", "");
				    	    	    				contentValues.put("SDN_FONTSIZE", String.valueOf(fontSize));
				    	    	    				contentValues.put("SDN_FONTCOLOR", String.valueOf(fontColor));
				    	    	    				contentValues.put("SDN_BACKGROUNDIMAGE", "");
				    	    	    				contentValues.put("SDN_MAINIMAGE", "");
				    	    	    				contentValues.put("SDN_DELETED", "");
				    	    	    				if (countSdn > 0) {
				    	    	    					database.update("SMSFDNOTES", contentValues, "SDN_ID=?", new String[] {String.valueOf(appWidgetId)});
				    	    	    				}
				    	    	    				else {
				    	    	    					contentValues.put("SDN_ID", appWidgetId);
				    	    	    					database.insert("SMSFDNOTES", null, contentValues);
				    	    	    				}	
				    	    	    				
				    	    	    				// If tracing is enabled, the insert is appended to a trace file on the external storage
				    	    	    				if (traceEnabled) {
						    	    	    			String traceText = "";
						    	    	    			StringWriter sw = new StringWriter();
						    	    	    		    PrintWriter pw = new PrintWriter(sw);
						    	    	    		    
						    	    	    		    try {
						    	    	    		    	traceText = readFile(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt");
						    	    	    			} catch (IOException e) {}
						    	    	    		    if (traceText.length() > 0) {
						    	    	    		    	pw.print(traceText);
						    	    	    		    }
						    	    	    		    else {
						    	    	    		    	pw.println(dateFormat.format(currentDate) + " " + timeWithSecondsFormat.format(currentDate) + " (" + currentDate.getTime() + ") - Trace for SmstoDesktopNotes begins...\n");	
						    	    	    		    }
						    	    	    		    pw.println(dateFormat.format(currentDate) + " " + timeWithSecondsFormat.format(currentDate) + " (" + currentDate.getTime() + ") - Insert of #" + appWidgetId + " - " + sms_Body + " - (Reminder internal data : " + reminderType + "//" + reminderValue + "//" + reminderValue1 + "//" + reminderValue2 + ")");
						    	    	    		    
						    	    	    		    if (sw.toString().length() > 0) { 
						    	    		    	        try {
						    	    		    	    	    String path = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt";
						    	    		    	    	    File f = new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/");
						    	    		    	    	    f.mkdirs();
						    	    		    	    	    FileWriter fw = new FileWriter(path);
						    	    		    	    	    fw.write(sw.toString());
						    	    		    	    	    fw.close();
						    	    		    	        } catch(IOException e)
						    	    		    	        { 
						    	    		    	            e.printStackTrace();
						    	    		    	        }
						    	    	    		    }
				    	    	    				}
					    	    	    		    
					    	    	    		    // The widget is rebuilt from a fresh RemoteViews of
					    	    	    		    // the note_widget layout, so every view property the
					    	    	    		    // note needs has to be set here before
					    	    	    		    // updateAppWidget.
					    	    	    		    RemoteViews myRemoteViews = new RemoteViews(context.getPackageName(), R.layout.note_widget);
					    	    						
					    	    						String noteName = widgetNote.getName();
					    	    			    		// A name shorter than 17 characters is shown whole.
					    	    			    		// A longer one is cut at smsBodyLength, which still
					    	    			    		// holds the body length capped at 17, and a value of
					    	    			    		// 0 shows the name uncut.
					    	    			    		if (noteName.length() < 17) {
					    	    			    			smsBodyLength = noteName.length();
					    	    			    		}
					    	    					    myRemoteViews.setTextViewText(R.id.widgetTitle, smsBodyLength > 0 ? noteName.substring(0, smsBodyLength) : noteName);
					    	    					    
					    	    					    // Colours "1" to "6" set the background and the
					    	    					    // creator and reminder text colour: white on the "1"
					    	    					    // background and black on the others. If noteColor
					    	    					    // matches none of them, defaultColor is applied
					    	    					    // instead, title colour included. The title colour
					    	    					    // is set again below from the font colour.
					    	    					    if (this.noteColor.equals("1")) {
					    	    					    	myRemoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.WHITE);
					    	    					    	myRemoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.WHITE);
					    	    					    	myRemoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.red_color);
					    	    					    }
					    	    					    else if (this.noteColor.equals("2")) {
					    	    					    	myRemoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);
					    	    					    	myRemoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);
					    	    					    	myRemoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.blue_color);
					    	    					    }
					    	    					    else if (this.noteColor.equals("3")) {
					    	    					    	myRemoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);
					    	    					    	myRemoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);
					    	    					    	myRemoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.green_color);
					    	    					    }
					    	    					    else if (this.noteColor.equals("4")) {
					    	    					    	myRemoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);
					    	    					    	myRemoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);
					    	    					    	myRemoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.yellow_color);
					    	    					    }
					    	    					    else if (this.noteColor.equals("5")) {
					    	    					    	myRemoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);
					    	    					    	myRemoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);
					    	    					    	myRemoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.orange_color);
					    	    					    }
					    	    					    else if (this.noteColor.equals("6")) {
					    	    					    	myRemoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);
					    	    					    	myRemoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);
					    	    					    	myRemoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.violet_color);
					    	    					    }
					    	    					    else if (this.defaultColor.equals("1")) {
					    	    				    		myRemoteViews.setInt(R.id.widgetTitle, "setTextColor", Color.WHITE);
						    	    					    myRemoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.WHITE);
						    	    					    myRemoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.WHITE);
						    	    					    myRemoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.red_color);
					    	    				    	} else
					    	    				    	if (this.defaultColor.equals("2")) {
					    	    				    		myRemoteViews.setInt(R.id.widgetTitle, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.blue_color);
					    	    				    	} else
					    	    				    	if (this.defaultColor.equals("3")) {
					    	    				    		myRemoteViews.setInt(R.id.widgetTitle, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.green_color);
					    	    				    	} else
					    	    				    	if (this.defaultColor.equals("4")) {
					    	    				    		myRemoteViews.setInt(R.id.widgetTitle, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.yellow_color);
					    	    				    	} else
					    	    				    	if (this.defaultColor.equals("5")) {
					    	    				    		myRemoteViews.setInt(R.id.widgetTitle, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.orange_color);
					    	    				    	} else
					    	    				    	if (this.defaultColor.equals("6")) {
					    	    				    		myRemoteViews.setInt(R.id.widgetTitle, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);
						    	    					    myRemoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.violet_color);
					    	    				    	}
					    	    				    	
					    	    				    	// Each button gets its own PendingIntent. The intent
					    	    				    	// is turned into a URI and set as its data, which
					    	    				    	// makes intents for different widgets differ for
					    	    				    	// PendingIntent matching, so with request code 0 and
					    	    				    	// FLAG_UPDATE_CURRENT one widget's extras do not
					    	    				    	// replace another's.
					    	    				    	Intent deleteIntent7 = new Intent(context, DeleteCurrentNoteWidgetModel.class);
					    	    				    	deleteIntent7.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetNote.suffixId);
					    	    						deleteIntent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					    	    				    	deleteIntent7.setData(Uri.parse(deleteIntent7.toUri(Intent.URI_INTENT_SCHEME)));
					    	    				    	PendingIntent pendingIntent7 = PendingIntent.getActivity(context, 0, deleteIntent7, PendingIntent.FLAG_UPDATE_CURRENT);
					    	    				    	myRemoteViews.setOnClickPendingIntent(R.id.widgetButton, pendingIntent7);
					    	    						
					    	    				    	Intent openIntent7 = null;
					    	    						
						    	    					// openTarget "E" opens FullscreenActivity and any
						    	    					// other value opens ConfigureNoteWidgetActivity; the
						    	    					// task flags differ with the target.
						    	    					if (openTarget.equals("E")) {
						    	    						openIntent7 = new Intent(context, FullscreenActivity.class);
					    	    						} else {
					    	    							openIntent7 = new Intent(context, ConfigureNoteWidgetActivity.class);
					    	    						}
					    	    						openIntent7.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetNote.suffixId);
					    	    						if (openTarget.equals("E")) {
					    	    							openIntent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					    	    						} else {
						    	    						openIntent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    	    						}
					    	    				    	openIntent7.setData(Uri.parse(openIntent7.toUri(Intent.URI_INTENT_SCHEME)));
					    	    				    	PendingIntent pendingIntent8 = PendingIntent.getActivity(context, 0, openIntent7, PendingIntent.FLAG_UPDATE_CURRENT);
					    	    				    	myRemoteViews.setOnClickPendingIntent(R.id.widgetFullscreenButton, pendingIntent8);
					    	    				    	 
					    	    				    	// Tapping the note body opens
					    	    				    	// ConfigureNoteWidgetActivity for this widget, and
					    	    				    	// the same intent is reused for the status bar
					    	    				    	// notification below.
					    	    				    	Intent settingIntent7 = new Intent(context,ConfigureNoteWidgetActivity.class);
					    	    						settingIntent7.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetNote.suffixId);
					    	    						settingIntent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    	    						settingIntent7.setData(Uri.parse(settingIntent7.toUri(Intent.URI_INTENT_SCHEME)));
					    	    				    	PendingIntent pendingIntent9 = PendingIntent.getActivity(context, 0, settingIntent7, PendingIntent.FLAG_UPDATE_CURRENT);
					    	    				    	myRemoteViews.setOnClickPendingIntent(R.id.widgetMain, pendingIntent9);
					    	    				    	
					    	    				    	// The close button is made visible here only in mode
					    	    				    	// "N" without hideIcon; otherwise these views leave
					    	    				    	// its visibility unset.
					    	    				    	if (widgetMode.equals("N") && (!hideIcon)) {
				    	    	    					    myRemoteViews.setInt(R.id.widgetButton , "setVisibility", View.VISIBLE);
				    	    	    				    }
					    	    				    	if (iconSize.equals("45")) {
						    	    				    	myRemoteViews.setImageViewResource(R.id.widgetButton, R.drawable.bb_close_highres);
					    	    				    	}
					    	    				    	else if (iconSize.equals("35")) {
					    	    				    		myRemoteViews.setImageViewResource(R.id.widgetButton, R.drawable.bb_close_mediumres);
					    	    				    	}
					    	    				    	else if (iconSize.equals("25")) {
					    	    				    		myRemoteViews.setImageViewResource(R.id.widgetButton, R.drawable.bb_close_mediumlowres);
					    	    				    	}
					    	    				    	else {
					    	    				    		myRemoteViews.setImageViewResource(R.id.widgetButton, R.drawable.bb_close_lowres);
					    	    				    	}
					    	    			    		// The secondary button shows a conf icon for "E" and
					    	    			    		// an open icon for "P" at the chosen size. For any
					    	    			    		// other openTarget it is hidden, even though an
					    	    			    		// intent was attached above.
					    	    			    		if (secondaryIconSize.equals("45")) {
					    	    				    		if (openTarget.equals("E")) {
							    	    				    	myRemoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.conf_highres);
							    	    				    	myRemoteViews.setInt(R.id.widgetFullscreenButton , "setVisibility", View.VISIBLE);
						    	    				    		}
						    	    				    		else if (openTarget.equals("P")) {
							    	    				    	myRemoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.open_highres);
							    	    				    	myRemoteViews.setInt(R.id.widgetFullscreenButton , "setVisibility", View.VISIBLE);
						    	    				    		}
					    	    				    		else {
					    	    	    				    	myRemoteViews.setInt(R.id.widgetFullscreenButton , "setVisibility", View.GONE);
							    	    				    }
					    	    				    		
					    	    				    	}
					    	    				    	else if (secondaryIconSize.equals("35")) {
					    	    				    		if (openTarget.equals("E")) {
							    	    				    	myRemoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.conf_mediumres);
							    	    				    	myRemoteViews.setInt(R.id.widgetFullscreenButton , "setVisibility", View.VISIBLE);
						    	    				    		}
						    	    				    		else if (openTarget.equals("P")) {
							    	    				    	myRemoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.open_mediumres);
							    	    				    	myRemoteViews.setInt(R.id.widgetFullscreenButton , "setVisibility", View.VISIBLE);
						    	    				    		}
					    	    				    		else {
					    	    	    				    	myRemoteViews.setInt(R.id.widgetFullscreenButton , "setVisibility", View.GONE);
							    	    				    }
					    	    				    	}
					    	    				    	else if (secondaryIconSize.equals("25")) {
					    	    				    		if (openTarget.equals("E")) {
							    	    				    	myRemoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.conf_mediumlowres);
							    	    				    	myRemoteViews.setInt(R.id.widgetFullscreenButton , "setVisibility", View.VISIBLE);
						    	    				    		}
						    	    				    		else if (openTarget.equals("P")) {
							    	    				    	myRemoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.open_mediumlowres);
							    	    				    	myRemoteViews.setInt(R.id.widgetFullscreenButton , "setVisibility", View.VISIBLE);
						    	    				    		}
					    	    				    		else {
					    	    	    				    	myRemoteViews.setInt(R.id.widgetFullscreenButton , "setVisibility", View.GONE);
							    	    				    }
					    	    				    	}
					    	    				    	else {
					    	    				    		if (openTarget.equals("E")) {
							    	    				    	myRemoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.conf_lowres);
							    	    				    	myRemoteViews.setInt(R.id.widgetFullscreenButton , "setVisibility", View.VISIBLE);
						    	    				    		}
						    	    				    		else if (openTarget.equals("P")) {
							    	    				    	myRemoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.open_lowres);
							    	    				    	myRemoteViews.setInt(R.id.widgetFullscreenButton , "setVisibility", View.VISIBLE);
						    	    				    		}
					    	    				    		else {
					    	    	    				    	myRemoteViews.setInt(R.id.widgetFullscreenButton , "setVisibility", View.GONE);
							    	    				    }
					    	    				    	}
					    	    				    	
					    	    				    	// The appropriate header text is set
					    	    				    	String finalReminder = "";
					    	    				    	
					    	    				    	// Header modes: "N" is empty and "CR" shows the
					    	    				    	// creator, blank when it is the default display
					    	    				    	// name. "DR" shows creator and creation date,
					    	    				    	// leaving out the default name, while "CA" shows the
					    	    				    	// creator and "DA" creator and date. Any other value
					    	    				    	// leaves the header empty, and every filled header
					    	    				    	// except "CR" starts with a space.
					    	    				    	if (reminderDisplay.equals("N")) {
					    	    				    		myRemoteViews.setTextViewText(R.id.widgetCreator, "");
					    	    				    	}
					    	    				    	else {
					    	    				    		if (reminderDisplay.equals("CR")) {
					    	    				    			finalReminder = widgetNote.getCreator();
					    	    				    			if (finalReminder.equals(resources.getString(R.string.defaultDisplayName))) {
					    	    				    				finalReminder = "";
					    	    				    			}
					    	    				    		}
					    	    				    		if (reminderDisplay.equals("DR")) {
					    	    				    			String smsCreator = widgetNote.getCreator();
					    	    				    			if (smsCreator.equals(resources.getString(R.string.defaultDisplayName))) {
					    	    				    				finalReminder = " " + widgetNote.getCreateDate();
					    	    				    			}
					    	    				    			else {
					    	    				    				finalReminder = " " + smsCreator + " " + widgetNote.getCreateDate();
					    	    				    			}
					    	    				    		}
					    	    				    		if (reminderDisplay.equals("CA")) {
					    	    				    			finalReminder = " " + widgetNote.getCreator();
					    	    				    		}
					    	    				    		if (reminderDisplay.equals("DA")) {
					    	    				    			finalReminder = " " + widgetNote.getCreator() + " " + widgetNote.getCreateDate();
					    	    				    		}
					    	    				    		myRemoteViews.setTextViewText(R.id.widgetCreator, finalReminder);
					    	    				    	}					    	    					    	
					    	    				    	
					    	    						// Size and colour are read back from the saved note
					    	    						// rather than taken from the parse results, so the
					    	    						// widget shows what WidgetNote stored; both must
					    	    						// parse as integers.
					    	    						fontSize = Integer.parseInt(widgetNote.getFontSize());
					    	    						myRemoteViews.setFloat(R.id.widgetTitle, "setTextSize", fontSize);
					    	    						
					    	    						fontColor = Integer.parseInt(widgetNote.getFontColor());
					    	    						// Font colour 0, and any value outside 1 to 8, gives
					    	    						// white on a note of colour "1" and black otherwise.
					    	    						// Values 1 to 8 select red, blue, green, yellow,
					    	    						// orange, violet, white and black, so @fg@ on a red
					    	    						// note gives a green title.
					    	    						myRemoteViews.setInt(R.id.widgetTitle, "setTextColor", 
					    	    								(fontColor == 0 ? 
					    	    								(Integer.parseInt(widgetNote.getColor()) == 1 ? resources.getColor(R.color.white_color) : resources.getColor(R.color.black_color)) :
					    	    								(fontColor == 1 ? resources.getColor(R.color.red_color) :
					    	    								(fontColor == 2 ? resources.getColor(R.color.blue_color) :
					    	    								(fontColor == 3 ? resources.getColor(R.color.green_color) :
					    	    								(fontColor == 4 ? resources.getColor(R.color.yellow_color) :
					    	    								(fontColor == 5 ? resources.getColor(R.color.orange_color) :
					    	    								(fontColor == 6 ? resources.getColor(R.color.violet_color) :
					    	    								(fontColor == 7 ? resources.getColor(R.color.white_color) :
					    	    								(fontColor == 8 ? resources.getColor(R.color.black_color) :
					    	    								(Integer.parseInt(widgetNote.getColor()) == 1 ? resources.getColor(R.color.white_color) : resources.getColor(R.color.black_color)
					    	    								)))))))))) 
					    	    										);
					    	    				    	// The full view set is pushed first, and
					    	    				    	// WidgetUpdateTask is then started with the same
					    	    				    	// views. matchFlag is set so no other widget
					    	    				    	// receives this message.
					    	    				    	appWidgetManager.updateAppWidget(appWidgetId, myRemoteViews);
	
					    	    						updateWidgetAsync(context, appWidgetManager, appWidgetId, myRemoteViews, noteColor, fontColor);
					    	    						matchFlag = true;
			    	    								
					    	    						// The status bar notification is done here if wanted
					    	    						if (notificationType.equals("T")) {
					    	    							NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
					    	    				            int icon = R.drawable.icon_statusbar_sms;
					    	    				            CharSequence tickerText = resources.getString(R.string.added);
					    	    				            CharSequence contentTitle = resources.getString(R.string.app_name);
					    	    				            long when = System.currentTimeMillis();
					    	    				             
					    	    				            Notification notification = new Notification(icon, tickerText, when);

					    	    				            Context context2 = context;
					    	    				            CharSequence contentText = sms_Body;
					    	    				            Intent notificationIntent = settingIntent7;
					    	    				            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					    	    				            notification.flags |= Notification.FLAG_AUTO_CANCEL;
				    	    				            	notification.setLatestEventInfo(context2, contentTitle, contentText, contentIntent);
					    	    				             
					    	    				            int noteID = appWidgetId;
					    	    				            mNotificationManager.notify(noteID, notification);
					    	    						}
					    	    						
					    	    						// The note text, already cut to 17 characters, is
					    	    						// handed to TextToSpeechService under the "notetext"
					    	    						// extra.
					    	    						if (speakEnabled) {
					    	    							Intent intent2 = new Intent(context, TextToSpeechService.class);
					    	    							intent2.putExtra("notetext", sms_Body);
					    	    							context.startService(intent2);
					    	    						}
					    	    						
					    	    						// Counts placed notes for the abort decision at the
					    	    						// end of onReceive.
					    	    						matchedUpdates ++;
				    	    	    			    	}
				    	    				    	}
				    	    	    			}
				    	    	    		}
		    	    				}
		    	    			}
		    	    		}
		    	    		
		    	    		// With no free widget the message becomes a waiting note. An empty row
		    	    		// is inserted so the table assigns the next id, and the highest id is
		    	    		// read back. The note id is that value plus 1000000, so the third
		    	    		// waiting note is 1000003, and the same id keys its SMSFDNOTES row,
		    	    		// trace line and notification.
		    	    		if (!matchFlag) {
		    	    			// If no free widget was found, the note is stored as a waiting note
			    				database.insert("WAITINGNOTES", "WNT_ID", new ContentValues());
	    	    	    		
			    				int wntId = 0;
	        	    			Cursor cursorwnt = database.rawQuery("SELECT MAX(WNT_ID) AS MAX_WNT_ID FROM WAITINGNOTES", null);
	        	    			if (cursorwnt.moveToFirst()) {
	        	    				do {
	        	    					wntId = cursorwnt.getInt(0);
	        	    				} while (cursorwnt.moveToNext());
	        	    			}
	        	    			cursorwnt.close();
	        	    			
	        	    			Date currentDate = new Date();
	        	    			Calendar calendar = java.util.Calendar.getInstance();
	        	    			// The setters below replace the colour, note, creator, dates,
	        	    			// reminder and font values given to the constructor, so the stored
	        	    			// waiting note carries the parsed values.
	        	    			WidgetNote widgetNote = new WidgetNote(1000000 + wntId, "Test", "0", "No note", "Yourself", 
	        	    							reminderDateFormat.format(currentDate) + " " + timeFormat.format(currentDate), 
	        	    							String.valueOf(calendar.getTimeInMillis()), null, null, null, null, String.valueOf(defaultFontSize), String.valueOf(defaultFontColor));
	        	    			widgetNote.hasSuffix(sms_Body);
	        	    			widgetNote.setColor(this.noteColor);
	        	    			widgetNote.setNote("");
	        	    			widgetNote.setCreator(smsContact);
	        	    			widgetNote.setCreateDate(reminderDateFormat.format(currentDate) + " " + timeFormat.format(currentDate));
	        	    			widgetNote.setCreateDateValue(String.valueOf(calendar.getTimeInMillis()));
	        	    			widgetNote.setReminderType(reminderType);
        					    widgetNote.setReminderValue(reminderValue);
        					    widgetNote.setReminderValue1(reminderValue1);
        					    widgetNote.setReminderValue2(reminderValue2);
        					    widgetNote.setFontSize(String.valueOf(fontSize));
        					    widgetNote.setFontColor(String.valueOf(fontColor));
	        	        		widgetNote.saveAll(context);
	        	        		
	        	        		ContentValues contentValues = new ContentValues();
			    				contentValues.put("SDN_ID", 1000000 + wntId);
			    				contentValues.put("SDN_NAME", sms_Body);
			    				contentValues.put("SDN_COLOR", this.noteColor);
			    				contentValues.put("SDN_MEMO", "");
			    				contentValues.put("SDN_CREATOR", smsContact);
			    				contentValues.put("SDN_CREATEDATE", reminderDateFormat.format(currentDate) + " " + timeFormat.format(currentDate));
			    				contentValues.put("SDN_CREATEDATEVALUE", String.valueOf(calendar.getTimeInMillis()));
			    				contentValues.put("SDN_REMINDERTYPE", reminderType);
			    				contentValues.put("SDN_REMINDERVALUE", reminderValue);
			    				contentValues.put("SDN_REMINDERVALUE1", reminderValue1);
			    				contentValues.put("SDN_REMINDERVALUE2", reminderValue2);
			    				contentValues.put("SDN_FONTPATH", "");
			    				contentValues.put("SDN_FONTSIZE", String.valueOf(fontSize));
			    				contentValues.put("SDN_FONTCOLOR", String.valueOf(fontColor));
			    				contentValues.put("SDN_BACKGROUNDIMAGE", "");
			    				contentValues.put("SDN_MAINIMAGE", "");
			    				contentValues.put("SDN_DELETED", "");
			    				database.insert("SMSFDNOTES", null, contentValues);	
			    				
			    				// If tracing is enabled, the insert is appended to a trace file on the external storage
			    				if (traceEnabled) {
	    	    	    			String traceText = "";
	    	    	    			StringWriter sw = new StringWriter();
	    	    	    		    PrintWriter pw = new PrintWriter(sw);
	    	    	    		    
	    	    	    		    try {
	    	    	    		    	traceText = readFile(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt");
	    	    	    			} catch (IOException e) {}
	    	    	    		    if (traceText.length() > 0) {
	    	    	    		    	pw.print(traceText);
	    	    	    		    }
	    	    	    		    else {
	    	    	    		    	pw.println(dateFormat.format(currentDate) + " " + timeWithSecondsFormat.format(currentDate) + " (" + currentDate.getTime() + ") - Trace for SmstoDesktopNotes begins...\n");	
	    	    	    		    }
	    	    	    		    pw.println(dateFormat.format(currentDate) + " " + timeWithSecondsFormat.format(currentDate) + " (" + currentDate.getTime() + ") - Insert of #" + (1000000 + wntId) + " - " + sms_Body + " - (Reminder internal data : " + reminderType + "//" + reminderValue + "//" + reminderValue1 + "//" + reminderValue2 + ")");
	    	    	    		    
	    	    	    		    if (sw.toString().length() > 0) { 
	    	    		    	        try {
	    	    		    	    	    String path = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt";
	    	    		    	    	    File f = new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/");
	    	    		    	    	    f.mkdirs();
	    	    		    	    	    FileWriter fw = new FileWriter(path);
	    	    		    	    	    fw.write(sw.toString());
	    	    		    	    	    fw.close();
	    	    		    	        } catch(IOException e)
	    	    		    	        { 
	    	    		    	            e.printStackTrace();
	    	    		    	        }
	    	    	    		    }
			    				}
			    				
		    					// Waiting notes notify in modes "T" and "P". The notification id
		    					// is the waiting-note id, so each waiting note keeps its own
		    					// notification.
		    					if (notificationType.equals("T") || notificationType.equals("P")) {
		    					    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		    			            int icon = R.drawable.icon_statusbar_sms;
		    			            CharSequence tickerText = resources.getString(R.string.added);
		    			            CharSequence contentTitle = resources.getString(R.string.app_name);
		    			            long when = System.currentTimeMillis();
		    			             
		    			            Notification notification = new Notification(icon, tickerText, when);

		    			            Context context2 = context;
		    			            CharSequence contentText = sms_Body;
		    			            Intent notificationIntent = intent;
		    			            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		    			            notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    				            notification.setLatestEventInfo(context2, contentTitle, contentText, contentIntent);
		    			             
		    			            int noteID = 1000000 + wntId;
		    			            mNotificationManager.notify(noteID, notification);
		    					}
		    					
		    					// The waiting note is spoken the same way as a placed one, from
		    					// the 17-character text.
		    					if (speakEnabled) {
		    						Intent intent2 = new Intent(context, TextToSpeechService.class);
	    							intent2.putExtra("notetext", sms_Body);
	    							context.startService(intent2);
		    					}
		    				}
		    	    		
	    	    			// When waiting notes exist, widgets holding a note show the waiting flag
	        	    		int countTnt = 0;
	    	    			Cursor indicationcursorwnt = database.rawQuery("SELECT COUNT(*) AS COUNT_WNT FROM WAITINGNOTES", null);
	    	    			if (indicationcursorwnt.moveToFirst()) {
	    	    				do {
	    	    					countTnt = indicationcursorwnt.getInt(0);
	    	    				} while (indicationcursorwnt.moveToNext());
	    	    			}
	    	    			indicationcursorwnt.close();
	    	    			if (countTnt > 0) {
	    	    				for (int sizeIndex = 1; sizeIndex < 5; sizeIndex++) {
		    	    				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
		    	    	    		ComponentName appComponentName = null;
		    	    	    		switch (sizeIndex) {
		    	    	    		case 1 : 
		    	    	    			appComponentName = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_2x2_resize.class);
		    	    	    			break;
		    	    	    		case 2 : 
		    	    	    			appComponentName = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x2_resize.class);
		    	    	    			break;
		    	    	    		case 3 : 
		    	    	    			appComponentName = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_2x1_resize.class);
		    	    	    			break;
		    	    	    		case 4 : 
		    	    	    			appComponentName = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x1_resize.class);
		    	    	    			break;
		    	    	    		default: 
		    	    	    			appComponentName = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x1_resize.class);
		    	    			    	break;
		    	    	    		}
		    					
		    	    	    		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(appComponentName);
		    	    	    		if (appWidgetIds != null) {
		    	    	    			if (appWidgetIds.length > 0) {
		    	    	    				for (int appWidgetId : appWidgetIds) {
		    	    	    					RemoteViews myRemoteViews = new RemoteViews(context.getPackageName(), R.layout.note_widget);
		    								    WidgetNote widgetNote = WidgetNote.loadNote(context, appWidgetId);
		    								    if (widgetNote == null) {
		    								    	// This loop reuses the noteColor field as scratch,
		    								    	// so after it noteColor no longer holds the parsed
		    								    	// message colour; the next message resets it anyway.
		    								    	noteColor = "0";
		    								    }
		    								    else {
		    								    	noteColor = widgetNote.getColor();
		    								    }
		    								    
		    	    								if (!noteColor.equals("0")) {
		    	    	    							myRemoteViews.setInt(R.id.widgetIcon, "setVisibility", View.VISIBLE);
			    									    // On API level 11 and above, only the icon
			    									    // visibility is merged into the existing widget.
			    									    // Older levels lack partiallyUpdateAppWidget and
			    									    // replace the widget's views with this set holding
			    									    // only the icon change.
			    									    if (android.os.Build.VERSION.SDK_INT >= 11) appWidgetManager.partiallyUpdateAppWidget(appWidgetId, myRemoteViews); else appWidgetManager.updateAppWidget(appWidgetId, myRemoteViews);
		    	    								}
		    	    	    				}
		    	    	    			}
		    	    	    		}
	    	    				}
	    	    			}
	            		}
	            	}
	            }
			}
			
			// Aborting stops an ordered broadcast from reaching receivers of lower priority, and a
			// rejecting "@dn@" always aborts. Otherwise, when every counted name tag led to a
			// placed note, modes "T", "P", "L" and "N" abort; when some did not, as with a waiting
			// note, "L" lets the broadcast through. One accepted message placed on a widget gives
			// 1 and 1, so "L" aborts, while a message holding two accepted tags counts 2 names but
			// at most 1 update.
			if (abortFlag != 0) {
				this.abortBroadcast();
			} 
			else {
				if ((matchedUpdates == matchedNames) && (matchedUpdates > 0)) {
					if (((this.notificationType.equals("T")) || (this.notificationType.equals("P")) || (this.notificationType.equals("L")) || (this.notificationType.equals("N"))) && (matchedNames > 0)) {
						this.abortBroadcast();
					}
				}
				else {
					if (((this.notificationType.equals("T")) || (this.notificationType.equals("P")) || (this.notificationType.equals("N"))) && (matchedNames > 0)) {
						this.abortBroadcast();
					}
				}
			}
			// Closed only after the abort decision, because every insert, update and count above
			// needs the database open.
			database.close();
		}
	}

}
