/*
 * Drives the note app widgets by keeping each widget's note in two stores and turning it into
 * RemoteViews. The two stores are WidgetNote records and the SMSFDNOTES table of a local SQLite
 * database. onEnabled writes default preferences and creates the WAITINGNOTES and SMSFDNOTES
 * tables when absent, so the other methods can assume both tables exist. onUpdate reads display
 * settings into the provider's fields, gives a blank note to any widget without one, and moves at
 * most one queued note into a blank widget per call. It then schedules or clears reminder alarms
 * and binds text, colors, icons and click targets. onDeleted, also reached through onReceive,
 * cancels a widget's alarm and moves its database row to a fresh id.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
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
import java.util.Random;
import java.util.Scanner;

/** 
 *  App widget provider for the note widgets.
 */
public class NoteWidgetProvider extends AppWidgetProvider {
    
	/**
	 * Resources of the calling context, set at the start of onEnabled and onUpdate; every
	 * preference key, string and color in those methods is looked up through it, so it must be
	 * assigned before the first lookup.
	 */
	Resources resources;
	
	/**
	 * Context of the latest onUpdate call; the sync task started in that method is constructed
	 * from it.
	 */
	Context context;
	
	/**
	 * Short date style of the default locale; combined with timeFormat it builds the creation date
	 * text of new blank notes, and it also gives the date part of every trace line.
	 */
	DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
	
	/**
	 * Short time style of the default locale, used only for the creation date text stored with new
	 * blank notes.
	 */
	DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
	
	/**
	 * Built with the long time style of the default locale; only trace lines use it, so their
	 * times carry more detail than the creation dates shown on notes.
	 */
	DateFormat shortTimeFormat = DateFormat.getTimeInstance(DateFormat.LONG, Locale.getDefault());
	
	/**
	 * The settings fields below are overwritten from shared preferences at the start of every
	 * onUpdate, so their initial values only matter before that. When this one is false, onUpdate
	 * makes the bottom button visible; when true, the layout's own visibility stays.
	 */
	boolean hideBottomBar = false;
	
	/**
	 * Picks the button bar image in onUpdate: "45", "35", "25", or any other value for the large
	 * image. It is read from the noteFontSize preference key.
	 */
	String buttonSize = "25";
	
	/**
	 * Compared with "E" and "P" to choose both the zoom icon family and the activity the zoom icon
	 * opens; any other value hides the icon.
	 */
	String iconType = "E";
	
	/**
	 * Zoom icon size: "45", "35" and "25" select matching images, and every other value falls
	 * through to the smallest set.
	 */
	String iconSize = "15";
	
	/**
	 * Reminder display mode; "N" leaves the reminder area alone, "D" writes the reminder text, and
	 * other values show the area empty.
	 */
	String reminderDisplay = "D";
	
	/**
	 * Header mode compared with "N", "CR", "DR", "CA" and "DA"; any other value that is not "N"
	 * keeps whatever header text the call already holds.
	 */
	String headerDisplay = "D";
	
	/**
	 * Alpha step used for notes whose color is missing, "0" or unknown; only "0", "20", "40",
	 * "60", "80" and "100" select a customwp background.
	 */
	String backgroundAlpha = "60";
	
	/**
	 * Read in onUpdate from the same noteFontSize key as buttonSize.
	 */
	String defaultFontSize;
	
	/**
	 * Font size given to newly created blank notes, written both to the WidgetNote and to
	 * SDN_FONTSIZE.
	 */
	String noteFontSize;
	
	/**
	 * Font color code given to new blank notes; the title color mapping in onUpdate reads it as an
	 * integer.
	 */
	String noteFontColor;
	
	/**
	 * When true, every onUpdate call starts a ConfigServiceTask before drawing.
	 */
	boolean autoSyncEnabled = true;
	
	/**
	 * When true, creating a blank note and copying a queued note in onUpdate each add a line to
	 * the trace file.
	 */
	boolean traceEnabled = false;
	
	/**
	 * Returns the whole file with the platform line separator after every line, the last one
	 * included, so callers can print it back unchanged and add more. A missing file throws
	 * FileNotFoundException; an empty file yields an empty string, which the trace code treats as
	 * the cue to write a header line.
	 */
	private String readFile(String file) throws FileNotFoundException 
	{
		File infile = new File(file);
		// Presizing to the file length in bytes only sets the starting capacity; the builder still
		// grows if the text needs more.
		StringBuilder text = new StringBuilder((int)infile.length());
	    Scanner scanner = new Scanner(new BufferedReader(new FileReader(infile)));
	    String lineSeparator = System.getProperty("line.separator");

	    try {
	      while (scanner.hasNextLine()) {
	    	  String newLine = scanner.nextLine(); 
	        text.append(newLine + lineSeparator);
	      }
	      return text.toString();
	    } finally{
	      scanner.close();
	    }
	}	
	
	/** 
	 *  Cancels the alarm of each deleted widget and marks its note as deleted under a new unused id.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		// Each id is handled inside its own try block, so a failure for one widget is printed and
		// the remaining ids are still processed.
		for (int i = 0, count = appWidgetIds.length; i < count; i++) 
		{
			try 
			{
				WidgetNote note = WidgetNote.loadNote(context, appWidgetIds[i]);
				// loadNote returns null for a widget with no stored note; then only the alarm and
				// database steps run.
				if (note != null) note.clearAll(context);
				// The component, extra, request code and flag match what onUpdate uses to schedule
				// a reminder for this widget, so cancel finds that same PendingIntent.
				Intent intent1 = new Intent(context, AlarmAction.class);
				intent1.putExtra("widgetid", String.valueOf(appWidgetIds[i]));
				PendingIntent sender = PendingIntent.getBroadcast(context, appWidgetIds[i], intent1, PendingIntent.FLAG_ONE_SHOT);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
				// The database is opened once per widget and closed at the end of that widget's
				// iteration.
				SQLiteDatabase myDB = context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY, null);
				myDB.setVersion(1);
				myDB.setLocale(Locale.getDefault());
				myDB.setLockingEnabled(true);
				int nextID = 0;
				boolean foundNewID = false;
				// Picks a free row id: 2000000 plus the widget id plus a random value below
				// 100000, retried until no SMSFDNOTES row holds it. For widget 57 and a random
				// 1234 the new id is 2001291.
				while (!foundNewID) 
				{
					nextID = 2000000 + appWidgetIds[i];
					Random generator = new Random();
					int randomval = generator.nextInt(100000);
					nextID = nextID + randomval;
					int recordCount = 0;
					// COUNT(*) always returns one row, so the loop only reads that single count.
					Cursor cursor = myDB.rawQuery("SELECT COUNT(*) AS COUNT_SDN FROM SMSFDNOTES WHERE SDN_ID = '" + nextID + "'", null);
				    if (cursor.moveToFirst()) 
				    {
				        do {
				        	recordCount = cursor.getInt(0);
				        } while (cursor.moveToNext());
				    }
				    cursor.close();
				    if (recordCount==0)
				    	foundNewID = true;
				}
				// Moving the row off SDN_ID equal to the widget id keeps its note data but frees
				// that primary key, so onUpdate can later insert a fresh row for the same widget
				// id; SDN_DELETED is set to "O".
				ContentValues updateValues = new ContentValues();
				updateValues.put("SDN_ID", nextID);
				updateValues.put("SDN_DELETED", "O");
				// When no row carries the widget id, the update changes nothing and raises no
				// error.
				myDB.update("SMSFDNOTES", updateValues, "SDN_ID=?", new String[]{String.valueOf(appWidgetIds[i])});
				myDB.close();
	        } 
	        catch (Exception ex) 
	        {
	        	ex.printStackTrace();
	        }			
		}
	}
	
	/** 
	 *  Disables this provider component.
	 */	
	@Override
	public void onDisabled(Context context)
	{
	    // DONT_KILL_APP keeps the app process alive while the component state changes.
	    PackageManager pm = context.getPackageManager();
	    ComponentName componentName = new ComponentName("com.telbenex.smstodesktopnotetrial", ".NoteWidgetProvider");
	    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);				
	}
		
	/** 
	 *  Enables this provider component, stores the default preferences and creates the database tables if missing.
	 */	
	@Override
	public void onEnabled (Context context)
	{
	    // Must be assigned before the preference block, which resolves every key through it.
	    resources = context.getResources();
		PackageManager pm = context.getPackageManager();
	    ComponentName componentName = new ComponentName("com.telbenex.smstodesktopnotetrial", ".NoteWidgetProvider");
	    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);							
	    // force default settings in case shared preferences were not set yet 
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Each line writes back the stored value when present and the default otherwise, so
		// settings the user already changed survive and only missing keys are filled. Every line
		// commits on its own, making each write synchronous.
		prefs.edit().putBoolean(resources.getString(R.string.createWidgetsOnDeliveryReports), prefs.getBoolean(resources.getString(R.string.createWidgetsOnDeliveryReports), true)).commit();
		prefs.edit().putBoolean(resources.getString(R.string.createWidgetsOnIncomingSMS), prefs.getBoolean(resources.getString(R.string.createWidgetsOnIncomingSMS), true)).commit();
		prefs.edit().putBoolean(resources.getString(R.string.createWidgetsOnOutgoingSMS), prefs.getBoolean(resources.getString(R.string.createWidgetsOnOutgoingSMS), false)).commit();
		prefs.edit().putString(resources.getString(R.string.defaultStyle), prefs.getString(resources.getString(R.string.defaultStyle), "T")).commit();
		prefs.edit().putString(resources.getString(R.string.userName), prefs.getString(resources.getString(R.string.userName), "F")).commit();
		prefs.edit().putString(resources.getString(R.string.defaultFontSize), prefs.getString(resources.getString(R.string.defaultFontSize), "10")).commit();
		prefs.edit().putString(resources.getString(R.string.reminderMinutes), prefs.getString(resources.getString(R.string.reminderMinutes), "2")).commit();
		prefs.edit().putString(resources.getString(R.string.defaultReminderDisplay), prefs.getString(resources.getString(R.string.defaultReminderDisplay), "D")).commit();
		// The default for this key, like those of devLeft and devRight, comes from a string
		// resource instead of a literal.
		prefs.edit().putString(resources.getString(R.string.defaultNewNoteList), prefs.getString(resources.getString(R.string.defaultNewNoteList), resources.getString(R.string.devLeftValues))).commit();
		prefs.edit().putBoolean(resources.getString(R.string.colorUnreadNewSMS), prefs.getBoolean(resources.getString(R.string.colorUnreadNewSMS), true)).commit();
		prefs.edit().putBoolean(resources.getString(R.string.playNotificationSound), prefs.getBoolean(resources.getString(R.string.playNotificationSound), true)).commit();
		prefs.edit().putBoolean(resources.getString(R.string.vibrateNotification), prefs.getBoolean(resources.getString(R.string.vibrateNotification), false)).commit();
		prefs.edit().putBoolean(resources.getString(R.string.displayNotification), prefs.getBoolean(resources.getString(R.string.displayNotification), true)).commit();
		prefs.edit().putString(resources.getString(R.string.wallpaper), prefs.getString(resources.getString(R.string.wallpaper), "F")).commit();
		prefs.edit().putString(resources.getString(R.string.wallpaperScrolling), prefs.getString(resources.getString(R.string.wallpaperScrolling), "0")).commit();
		prefs.edit().putString(resources.getString(R.string.defaultWallpaperAlpha), prefs.getString(resources.getString(R.string.defaultWallpaperAlpha), "10")).commit();
		prefs.edit().putBoolean(resources.getString(R.string.customColors), prefs.getBoolean(resources.getString(R.string.customColors), false)).commit();
		prefs.edit().putString(resources.getString(R.string.defaultReminderDelay), prefs.getString(resources.getString(R.string.defaultReminderDelay), "15")).commit();
		prefs.edit().putString(resources.getString(R.string.defaultReminderRepeat), prefs.getString(resources.getString(R.string.defaultReminderRepeat), "30")).commit();
		prefs.edit().putString(resources.getString(R.string.autoCreate), prefs.getString(resources.getString(R.string.autoCreate), "1")).commit();
		prefs.edit().putString(resources.getString(R.string.reminderCreate), prefs.getString(resources.getString(R.string.reminderCreate), "3")).commit();
		prefs.edit().putString(resources.getString(R.string.defaultNoteFontSize), prefs.getString(resources.getString(R.string.defaultNoteFontSize), "15")).commit();
		prefs.edit().putString(resources.getString(R.string.defaultNoteFontColor), prefs.getString(resources.getString(R.string.defaultNoteFontColor), "0")).commit();
		prefs.edit().putString(resources.getString(R.string.applicationFontSize), prefs.getString(resources.getString(R.string.applicationFontSize), "2")).commit();
		prefs.edit().putString(resources.getString(R.string.noteFontSize), prefs.getString(resources.getString(R.string.noteFontSize), "25")).commit();
		prefs.edit().putBoolean(resources.getString(R.string.noteButtonBar), prefs.getBoolean(resources.getString(R.string.noteButtonBar), false)).commit();
		prefs.edit().putString(resources.getString(R.string.noteValidate), prefs.getString(resources.getString(R.string.noteValidate), "P")).commit();
		prefs.edit().putString(resources.getString(R.string.noteButtonSize), prefs.getString(resources.getString(R.string.noteButtonSize), "15")).commit();
		prefs.edit().putBoolean(resources.getString(R.string.addNewNoteSilent), prefs.getBoolean(resources.getString(R.string.addNewNoteSilent), true)).commit();
		prefs.edit().putBoolean(resources.getString(R.string.closeNoteSilent), prefs.getBoolean(resources.getString(R.string.closeNoteSilent), true)).commit();
		prefs.edit().putBoolean(resources.getString(R.string.homeButtonSilent), prefs.getBoolean(resources.getString(R.string.homeButtonSilent), false)).commit();
		prefs.edit().putBoolean(resources.getString(R.string.searchButtonSilent), prefs.getBoolean(resources.getString(R.string.searchButtonSilent), true)).commit();
		prefs.edit().putBoolean(resources.getString(R.string.allNotesButtonSilent), prefs.getBoolean(resources.getString(R.string.allNotesButtonSilent), true)).commit();
		prefs.edit().putBoolean(resources.getString(R.string.optionsButtonSilent), prefs.getBoolean(resources.getString(R.string.optionsButtonSilent), true)).commit();
		prefs.edit().putString(resources.getString(R.string.noteReminderDisplay), prefs.getString(resources.getString(R.string.noteReminderDisplay), "D")).commit();
		prefs.edit().putString(resources.getString(R.string.noteIconDisplayHeader), prefs.getString(resources.getString(R.string.noteIconDisplayHeader), "DR")).commit();
		prefs.edit().putString(resources.getString(R.string.defaultNoteAlpha), prefs.getString(resources.getString(R.string.defaultNoteAlpha), "60")).commit();
		prefs.edit().putString(resources.getString(R.string.devLeft), prefs.getString(resources.getString(R.string.devLeft), resources.getString(R.string.devLeftLeft))).commit();
		prefs.edit().putString(resources.getString(R.string.devRight), prefs.getString(resources.getString(R.string.devRight), resources.getString(R.string.devRightRight))).commit();
		prefs.edit().putBoolean(resources.getString(R.string.devFadeLeft), prefs.getBoolean(resources.getString(R.string.devFadeLeft), true)).commit();
		// These defaults for autoSync and trace match the fallbacks onUpdate uses when it reads
		// the same keys.
		prefs.edit().putBoolean(resources.getString(R.string.autoSync), prefs.getBoolean(resources.getString(R.string.autoSync), true)).commit();
		prefs.edit().putBoolean(resources.getString(R.string.trace), prefs.getBoolean(resources.getString(R.string.trace), false)).commit();
		// The three network keys default to empty strings.
		prefs.edit().putString(resources.getString(R.string.networkStatus), prefs.getString(resources.getString(R.string.networkStatus), "")).commit();
		prefs.edit().putString(resources.getString(R.string.networkLogin), prefs.getString(resources.getString(R.string.networkLogin), "")).commit();
		prefs.edit().putString(resources.getString(R.string.networkPassword), prefs.getString(resources.getString(R.string.networkPassword), "")).commit();
		prefs.edit().putBoolean(resources.getString(R.string.licensePDF), prefs.getBoolean(resources.getString(R.string.licensePDF), true)).commit();
		
		// create Database Table Structure in case there is not one yet
		SQLiteDatabase myDB = context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY, null);
		// Version 1, the default locale and locking are set the same way everywhere this class
		// opens the database.
		myDB.setVersion(1);
		myDB.setLocale(Locale.getDefault());
		myDB.setLockingEnabled(true);
		boolean createWaitingNotesTable = false;
		// A table exists when sqlite_master has a row with its name, so zero rows means it must be
		// created; a null cursor is treated the same way.
		Cursor cursor = myDB.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'WAITINGNOTES'", null);
		if (cursor!=null)
		{
			if (cursor.getCount()==0)
				createWaitingNotesTable = true;
			cursor.close();
		}
		else
		{
			createWaitingNotesTable = true;
		}
		if (createWaitingNotesTable)
		{
			// WAITINGNOTES holds only an autoincrement id; onUpdate reads its smallest id and
			// loads the queued note's content from WidgetNote under 1000000 plus that id.
			myDB.execSQL("create table WAITINGNOTES (WNT_ID integer primary key autoincrement);");
        }
		boolean createSMSFDNotesTable = false;
		cursor = myDB.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'SMSFDNOTES'", null);
		if (cursor!=null)
		{
			if (cursor.getCount()==0)
				createSMSFDNotesTable = true;
			cursor.close();
		}
		else
		{
			createSMSFDNotesTable = true;
		}
		if (createSMSFDNotesTable)
		{
			// SDN_ID is an integer primary key; the rest of the class writes rows with the widget
			// id as SDN_ID and updates or deletes them by that id.
			myDB.execSQL("create table SMSFDNOTES (SDN_ID integer primary key autoincrement, SDN_NAME text, SDN_COLOR text, SDN_MEMO text, SDN_CREATOR text, SDN_CREATEDATE text, SDN_CREATEDATEVALUE text, " +
				         "SDN_REMINDERTYPE text, SDN_REMINDERVALUE text, SDN_REMINDERVALUE1 text, SDN_REMINDERVALUE2 text, SDN_FONTPATH text, SDN_FONTSIZE text, SDN_FONTCOLOR text, " +
			             "SDN_BACKGROUNDIMAGE text, SDN_MAINIMAGE text, SDN_DELETED text, SDN_CUSTOM1 text, SDN_CUSTOM2 text, SDN_CUSTOM3 text, SDN_CUSTOM4 text);");
		}
		myDB.close();
	}

	/**
	 * Handles widget deletion broadcasts by calling onDeleted with the single id from the extras,
	 * and passes every other action to the base class, which dispatches onUpdate, onEnabled and
	 * the other callbacks.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

	    final String action = intent.getAction();

	    if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {

	        final int appWidgetId = intent.getExtras().getInt(
	                AppWidgetManager.EXTRA_APPWIDGET_ID,
	                AppWidgetManager.INVALID_APPWIDGET_ID);

	        // The id defaults to INVALID_APPWIDGET_ID when the extra is absent; then nothing is
	        // deleted and the broadcast is not handed to the base class either.
	        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

	            this.onDeleted(context, new int[] { appWidgetId });
	        }

	    } else {
	        super.onReceive(context, intent);
	    }
	}	
	/** 
	 *  What to do when the widget is installed or updated:
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		// Settings are read once per call and shared by every widget in this update.
		this.context = context;
		resources = context.getResources();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		hideBottomBar = prefs.getBoolean(resources.getString(R.string.noteButtonBar), false);
		// buttonSize and defaultFontSize both come from the noteFontSize key with the fallback
		// "25".
		buttonSize = prefs.getString(resources.getString(R.string.noteFontSize), "25");
		iconType = prefs.getString(resources.getString(R.string.noteValidate), "P");
		iconSize = prefs.getString(resources.getString(R.string.noteButtonSize), "15");
		reminderDisplay = prefs.getString(resources.getString(R.string.noteReminderDisplay), "D");
		headerDisplay = prefs.getString(resources.getString(R.string.noteIconDisplayHeader), "DR");
		backgroundAlpha = prefs.getString(resources.getString(R.string.defaultNoteAlpha), "60");
		defaultFontSize = prefs.getString(resources.getString(R.string.noteFontSize), "25");
		noteFontSize = prefs.getString(resources.getString(R.string.defaultNoteFontSize), "15");
		noteFontColor = prefs.getString(resources.getString(R.string.defaultNoteFontColor), "0");
		autoSyncEnabled = prefs.getBoolean(resources.getString(R.string.autoSync), true); 
		traceEnabled = prefs.getBoolean(resources.getString(R.string.trace), false);
		// Sync starts on every update while enabled; any exception from creating or running the
		// task is dropped so the widgets still get drawn.
		if (autoSyncEnabled)
		{
			try
			{
				ConfigServiceTask confSvcTask = new ConfigServiceTask(this.context);
				confSvcTask.execute();
			}
			catch (Exception e)
			{
			}
		}
		// header text, kept across the widgets of this update
		String displayHeaderString = "";
		
		// check if there are waiting notes that need to be created
		int smallestWAITINGNOTESID = 0;
	    // Current time taken once for the whole call; every reminder in this update is compared
	    // against it.
	    Calendar currentcalendar = Calendar.getInstance();
		// This connection stays open through the whole widget loop and the resizable refresh, and
		// is closed at the very end.
		SQLiteDatabase myDB = context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY, null);
		myDB.setVersion(1);
		myDB.setLocale(Locale.getDefault());
		myDB.setLockingEnabled(true);
		// The smallest WAITINGNOTES id marks the oldest queued note; a value of 0 after this read
		// means no queued note will be moved in.
		Cursor cursor = myDB.rawQuery("SELECT MIN(WNT_ID) AS MIN_WNT_ID FROM WAITINGNOTES", null);
		if (cursor.moveToFirst()) 
		{
			do {
				smallestWAITINGNOTESID = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		int waitingNotesCount = 0;
		// The count is read only when a queued note exists; it decides whether the waiting icon is
		// shown.
		if (smallestWAITINGNOTESID>0)
		{
			int counter = 0;
			cursor = myDB.rawQuery("SELECT COUNT(*) AS COUNT_WNT FROM WAITINGNOTES", null);
		    if (cursor.moveToFirst()) 
		    {
		        do {
		        	counter = cursor.getInt(0);
		        	waitingNotesCount = counter;
		        } while (cursor.moveToNext());
		    }
		}
		cursor.close();
		// update each instance of the widget
		for (int i = 0, count = appWidgetIds.length; i < count; i++) 
		{
			int widgetId = appWidgetIds[i];
			// A null result means the widget has no note yet, so a blank one is built and stored.
			WidgetNote note = WidgetNote.loadNote(context, widgetId);	
			// if it's a new blank note, create one and store it
			if (note == null)
			{
				// A blank note has color "0", empty text and reminder fields, the suffix string as
				// creator, and the current date as creation date.
				Date currentDate=new Date();
			    Calendar calendar=Calendar.getInstance();
			    String senderString = "";
			    String colorString = "0";
			    String noteString = "";
			    String creatorString = resources.getString(R.string.suffixString);
			    // The header text set here carries over to later widgets of the same call unless a
			    // header mode overwrites it.
			    displayHeaderString = creatorString;
			    String createDateString = dateFormat.format(currentDate) + " " + timeFormat.format(currentDate);
			    String createDateValueString = String.valueOf(calendar.getTimeInMillis());
			    String reminderTypeString = "";
			    String reminderValueString = "";
			    String reminderValue1String = "";
			    String reminderValue2String = "";
			    String fontSizeString = "15";
			    String fontColorString = "0";
			    
			    note = new WidgetNote(widgetId, senderString, colorString, noteString, creatorString, createDateString, 
			    		              createDateValueString, reminderTypeString, reminderValueString, reminderValue1String,
			                          reminderValue2String, fontSizeString, fontColorString);
			    note.hasSuffix("");
			    note.setColor("0");
			    note.setNote("");
			    note.setCreator(creatorString);
			    note.setCreateDate(dateFormat.format(currentDate) + " " + timeFormat.format(currentDate));
			    note.setCreateDateValue(String.valueOf(calendar.getTimeInMillis()));
			    note.setReminderType("");
			    note.setReminderValue("");
			    note.setReminderValue1("");
			    note.setReminderValue2("");
			    // These setters replace the constructor's font size "15" and color "0" with the
			    // preference values before the note is saved.
			    note.setFontSize(noteFontSize);
			    note.setFontColor(noteFontColor);
				// saveAll persists the WidgetNote copy; the SQLite row that follows mirrors the
				// same fields with SDN_ID equal to the widget id.
				note.saveAll(context);				
				// store the new note in SQLite
				ContentValues initialValues = new ContentValues();
				initialValues.put("SDN_ID", widgetId);
				initialValues.put("SDN_NAME", senderString);
				initialValues.put("SDN_COLOR", colorString);
				initialValues.put("SDN_MEMO", noteString);
				initialValues.put("SDN_CREATOR", creatorString);
				initialValues.put("SDN_CREATEDATE", dateFormat.format(currentDate) + " " + timeFormat.format(currentDate));
				initialValues.put("SDN_CREATEDATEVALUE", String.valueOf(calendar.getTimeInMillis()));
				initialValues.put("SDN_REMINDERTYPE", reminderTypeString);
				initialValues.put("SDN_REMINDERVALUE", reminderValueString);
				initialValues.put("SDN_REMINDERVALUE1", reminderValue1String);				
				initialValues.put("SDN_REMINDERVALUE2", reminderValue2String);				
				initialValues.put("SDN_FONTPATH", "");
				initialValues.put("SDN_FONTSIZE", noteFontSize);
				initialValues.put("SDN_FONTCOLOR", noteFontColor);		
				initialValues.put("SDN_BACKGROUNDIMAGE", "");				
				initialValues.put("SDN_MAINIMAGE", "");				
				initialValues.put("SDN_DELETED", "");				
				// Live notes keep SDN_DELETED empty, unlike the value onDeleted writes.
				myDB.insert("SMSFDNOTES", null, initialValues);				
				// write to trace file
			    if (traceEnabled) 
			    {
			    	// Tracing rewrites the whole file: the old content is read back, a header line
			    	// is added only when there was none, and the new entry follows. A missing or
			    	// unreadable file reads as empty, so tracing then starts a new file.
			    	String previousTraceInfo = "";
			    	StringWriter sw = new StringWriter();
			        PrintWriter pw = new PrintWriter(sw);
		    		try {
						previousTraceInfo = readFile(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/" + "trace.txt");			    			
					}
		    		catch (IOException e) 
		    		{		
					}	    					        
		    		if (previousTraceInfo.length() > 0)
		    		{
		    			pw.print(previousTraceInfo);
		    		}
		    		else
		    		{
		    			// Trace lines begin with the date, the long-style time and the epoch
		    			// milliseconds in parentheses.
		    			pw.println(dateFormat.format(currentDate) + " " + shortTimeFormat.format(currentDate) + " (" + currentDate.getTime() + ")" + " - Trace for SmstoDesktopNotes begins...\n");
		    		}
	    			pw.println(dateFormat.format(currentDate) + " " + shortTimeFormat.format(currentDate) + " (" + currentDate.getTime() + ")" + " - " + "New widget #" + widgetId);
	    			if (sw.toString().length() > 0)
	    			{
	    				try 
	    				{
	    				    String logFile = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/" + "trace.txt";
	    				    File outDir=new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/");
	    				    // mkdirs creates the folder on first use; the FileWriter then replaces
	    				    // the file with the full accumulated text.
	    				    outDir.mkdirs();
	    				    FileWriter out = new FileWriter(logFile);
	    				    out.write(sw.toString());
	    				    out.close();
	    				} 
	    				catch (IOException e) 
	    				{
	    					e.printStackTrace();
	    				}
	    			}
				 }
		    }
			// build the widget views
	    	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.note_widget);
			// Color "0" marks a blank note, which is the only kind that can receive a queued note.
			String colorString = note.getColor();
			if (colorString != null)
			{
				// The test also needs a queued note to exist; it turns false for the rest of the
				// call once one note has been copied.
				if ((colorString.equals("0")) && (smallestWAITINGNOTESID>0))
				{
					// fill this note from the oldest waiting note
					int recordCount = 0;
					// Queued notes live as WidgetNote records under 1000000 plus their
					// WAITINGNOTES id. If that record is missing, the widget is skipped for this
					// call with no views update, and the queued entry remains for a later call.
					WidgetNote noteX = WidgetNote.loadNote(context, (1000000 + smallestWAITINGNOTESID));			    
				   	if (noteX == null)
				   		continue;
				   	String senderString = noteX.getName();
				   	// Name and text are cut to their first 17 characters: a 26-character name
				   	// keeps 17, a 5-character one stays whole, and an empty string is left as it
				   	// is.
				   	int trimLength = 17;
				   	if (senderString.length()<17)
				    	trimLength = senderString.length();
				    if (trimLength>0)
				    	senderString = senderString.substring(0, trimLength);
			    	String colorString1 = noteX.getColor();
				    String noteString = noteX.getNote();
				   	trimLength = 17;
				   	if (noteString.length()<17)
				    	trimLength = noteString.length();
				    if (trimLength>0)
				    	noteString = noteString.substring(0, trimLength);
				    String creatorString = noteX.getCreator();
				    String createDateString = noteX.getCreateDate();
				    String createDateValueString = noteX.getCreateDateValue();
				    String reminderTypeString = noteX.getReminderType();
				    String reminderValueString = noteX.getReminderValue();
				    String reminderValue1String = noteX.getReminderValue1();
				    String reminderValue2String = noteX.getReminderValue2();
				    String fontColorString = noteX.getFontColor();
				    String fontSizeString = noteX.getFontSize();
				    
				    // The blank note takes every copied field and is saved before its SQLite row
				    // is written.
				    note.hasSuffix(senderString);
				    note.setColor(colorString1);
				    note.setNote(noteString);
				    note.setCreator(creatorString);
				    note.setCreateDate(createDateString);
				    note.setCreateDateValue(createDateValueString);
				    note.setReminderType(reminderTypeString);
				    note.setReminderValue(reminderValueString);
				    note.setReminderValue1(reminderValue1String);
				    note.setReminderValue2(reminderValue2String);
				    note.setFontColor(fontColorString);
				    note.setFontSize(fontSizeString);
					note.saveAll(context);
					// update the note in SQLite, or insert it if it is not there yet
					Cursor cursor1 = myDB.rawQuery("SELECT COUNT(*) AS COUNT_SDN FROM SMSFDNOTES WHERE SDN_ID = '" + widgetId + "'", null);
				    if (cursor1.moveToFirst()) 
				    {
				        do {
				        	recordCount = cursor1.getInt(0);
				        } while (cursor1.moveToNext());
				    }
				    cursor1.close();
					ContentValues updateValues = new ContentValues();
					updateValues.put("SDN_NAME", senderString);
					updateValues.put("SDN_COLOR", colorString1);
					updateValues.put("SDN_MEMO", noteString);
					updateValues.put("SDN_CREATOR", creatorString);
					updateValues.put("SDN_CREATEDATE", createDateString);
					updateValues.put("SDN_CREATEDATEVALUE", createDateValueString);
					updateValues.put("SDN_REMINDERTYPE", reminderTypeString);
					updateValues.put("SDN_REMINDERVALUE", reminderValueString);
					updateValues.put("SDN_REMINDERVALUE1", reminderValue1String);				
					updateValues.put("SDN_REMINDERVALUE2", reminderValue2String);				
					updateValues.put("SDN_FONTPATH", "");
					updateValues.put("SDN_FONTSIZE", fontSizeString);
					updateValues.put("SDN_FONTCOLOR", fontColorString);		
					updateValues.put("SDN_BACKGROUNDIMAGE", "");				
					updateValues.put("SDN_MAINIMAGE", "");				
					updateValues.put("SDN_DELETED", "");				
					String traceEntry = "";
					if (recordCount>0)
					{
						myDB.update("SMSFDNOTES", updateValues, "SDN_ID=?", new String[]{String.valueOf(widgetId)});
						traceEntry = "Update for #";
					}
					else 
					{
						// SDN_ID is added only for the insert; for the update it is the where
						// argument instead.
						updateValues.put("SDN_ID", widgetId);
						myDB.insert("SMSFDNOTES", null, updateValues);				
						traceEntry = "Insert for #";
					}
					// write to trace file
				    if (traceEnabled) 
				    {
					    	String previousTraceInfo = "";
					    	StringWriter sw = new StringWriter();
					        PrintWriter pw = new PrintWriter(sw);
				    		try {
								previousTraceInfo = readFile(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/" + "trace.txt");			    			
							}
				    		catch (IOException e) 
				    		{		
							}	    					        
				    		// The trace time is taken when the entry is written, not at the start
				    		// of the call.
				    		Date currentDate=new Date();
				    		if (previousTraceInfo.length() > 0)
				    		{
				    			pw.print(previousTraceInfo);
				    		}
				    		else
				    		{
				    			pw.println(dateFormat.format(currentDate) + " " + shortTimeFormat.format(currentDate) + " (" + currentDate.getTime() + ")" + " - Trace for SmstoDesktopNotes begins...\n");
				    		}
			    			// The entry names the action, the widget id, the truncated sender and
			    			// the four raw reminder fields separated by "//".
			    			pw.println(dateFormat.format(currentDate) + " " + shortTimeFormat.format(currentDate) + " (" + currentDate.getTime() + ")" + " - " + traceEntry + "#" + widgetId + " - " + senderString + " - (Reminder internal data : " + 
		 		    				       reminderTypeString +"//" + reminderValueString + "//" + reminderValue1String + "//" + reminderValue2String + ")");
			    			if (sw.toString().length() > 0)
			    			{
			    				try 
			    				{
			    				    String logFile = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/" + "trace.txt";
			    				    File outDir=new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/");
			    				    outDir.mkdirs();
			    				    FileWriter out = new FileWriter(logFile);
			    				    out.write(sw.toString());
			    				    out.close();
			    				} 
			    				catch (IOException e) 
			    				{
			    					e.printStackTrace();
			    				}
			    			}
					 }
		   		// remove waiting notes entry from SQLIte
		   		int waitingNoteID = 1000000 + smallestWAITINGNOTESID;
		   		// Once copied, the queued note is cleared: WidgetNote.saveNote is called with its
		   		// id, then its WAITINGNOTES row and its SMSFDNOTES row under 1000000 plus the id
		   		// are deleted through a second connection.
		   		WidgetNote.saveNote(context, waitingNoteID);
		   		SQLiteDatabase myDB1 = context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY, null);
		   		myDB1.setVersion(1);
		   		myDB1.setLocale(Locale.getDefault());
		   		myDB1.setLockingEnabled(true);
		   		myDB1.delete("WAITINGNOTES", "WNT_ID=" + smallestWAITINGNOTESID, null);
		   		myDB1.delete("SMSFDNOTES", "SDN_ID=" + waitingNoteID, null);
				myDB1.close();
		   		// Resetting to 0 stops later widgets in this loop from taking a queued note, so
		   		// one call moves at most one. colorString is reread so the copied color drives the
		   		// branches below, and the count drops by one for the waiting icon.
		   		smallestWAITINGNOTESID = 0;
		   		colorString = note.getColor();
		   		waitingNotesCount-=1;
		   		
				}
			    // Only non-blank notes get title, zoom icon, header, reminder, bar and font
			    // settings; a blank note keeps the layout defaults apart from background and click
			    // targets.
			    if (!colorString.equals("0"))
				{
				    String senderString = note.getName();
				   	int trimLength = 17;
				   	if (senderString.length()<17)
				    	trimLength = senderString.length();
				    if (trimLength>0)
				    	senderString = senderString.substring(0, trimLength);
			    	// The title shows the note name cut to 17 characters.
			    	views.setTextViewText(R.id.widgetTitle, senderString);
			    	// Size "45", "35", "25" or anything else picks the image set; iconType "E" or
			    	// "P" picks the family, and any other type hides the icon.
			    	if (iconSize.equals("45"))
				    {
				    	if (iconType.equals("E"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.zoomlarge);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else if (iconType.equals("P"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.noteviewzoom45);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else
				    	{
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
				    	}
				    }
			    	else if (iconSize.equals("35"))
				    {
				    	if (iconType.equals("E"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.zoommedium);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else if (iconType.equals("P"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.noteviewzoom35);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else
				    	{	    		
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
				    	}
				    }
			    	else if (iconSize.equals("25"))
				    {
				    	if (iconType.equals("E"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.zoomsmall);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else if (iconType.equals("P"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.noteviewzoom25);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else
				    	{	    		
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
				    	}
				    }
			    	else
			    	{
			    		if (iconType.equals("E"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.zoomlittle);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else if (iconType.equals("P"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.noteviewzoom15);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else
				    	{	    		
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
				    	}
				    }
	    			// "CR" shows the creator unless it equals the suffix string, "DR" adds the
	    			// creation date to that, "CA" always shows the creator, "DA" always shows
	    			// creator and date, and "N" blanks the header. With mode "DR" and the suffix
	    			// string as creator, the header is just the creation date.
	    			if (!headerDisplay.equals("N"))
			    	{
			    	    if (headerDisplay.equals("CR"))
			    	    {
					    	String creatorString = note.getCreator();
					    	if (creatorString.equals(resources.getString(R.string.suffixString)))
					    		displayHeaderString = "";
					    	else
					    		displayHeaderString = creatorString;
			    	    }
			    	   	if (headerDisplay.equals("DR"))
			    	   	{
			    	   		String creatorString = note.getCreator();
			    	   		if (creatorString.equals(resources.getString(R.string.suffixString)))
			    	   			displayHeaderString = note.getCreateDate();
			    	   		else
			    	   			displayHeaderString = creatorString + " " + note.getCreateDate();
			    	   	}
			    	   if (headerDisplay.equals("CA"))
			    	   {
				    	    String creatorString = note.getCreator();
				    	    displayHeaderString = creatorString;
			    	   }
			    	   if (headerDisplay.equals("DA"))
			    	   {
			    		   	String creatorString = note.getCreator();
		    	   			displayHeaderString = creatorString + " " + note.getCreateDate();
			    	   }				    		
			    	   views.setTextViewText(R.id.widgetCreator, displayHeaderString);
			    	}
					else
						views.setTextViewText(R.id.widgetCreator, "");
	    			// The waiting icon stays visible while queued notes remain after this call's
	    			// transfer.
	    			if (waitingNotesCount>0)
	    			{
	    		    	views.setInt(R.id.widgetIcon, "setVisibility", View.VISIBLE);
	    			}
	    			else
	    			{
		    			views.setInt(R.id.widgetIcon, "setVisibility", View.INVISIBLE);
	    			}
			    	// An empty reminder type means no reminder: the alarm step is skipped and the
			    	// reminder area is hidden below.
			    	String reminderTypeString = note.getReminderType(); 
		    		if (!reminderTypeString.equals(""))
		    		{
			    		Calendar reminderCalendar = Calendar.getInstance();
			    		try
			    		{
			    			// The reminder value holds epoch milliseconds. A value equal to or
			    			// later than now schedules a one-shot RTC_WAKEUP alarm. An earlier
			    			// value clears all four reminder fields in both the WidgetNote and
			    			// SQLite, and also clears reminderTypeString so nothing is displayed.
			    			long parsedLong = Long.parseLong(note.getReminderValue());
			    			// A value that is not a number is caught and ignored, so the note
			    			// keeps its reminder and it is still displayed.
			    			reminderCalendar.setTimeInMillis(parsedLong);
			    			// A difference of exactly 0 still schedules, so a reminder due at this
			    			// instant fires at once.
			    			if ((reminderCalendar.getTimeInMillis() - currentcalendar.getTimeInMillis()) >= 0)
			    			{
				    			// the widget id is the request code, so each widget gets its own PendingIntent
					    		Intent intent1 = new Intent(context, AlarmAction.class);
					    		intent1.putExtra("widgetid", String.valueOf(widgetId));
					    	    PendingIntent sender = PendingIntent.getBroadcast(context, widgetId, intent1, PendingIntent.FLAG_ONE_SHOT);
					    	    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					    	    // RTC_WAKEUP uses wall-clock time and wakes the device; setting it
					    	    // again for the same PendingIntent replaces the earlier alarm.
					    	    am.set(AlarmManager.RTC_WAKEUP, reminderCalendar.getTimeInMillis(), sender);
			    			}
			    			else
			    			{
			    				note.setReminderType("");
			    				note.setReminderValue("");
			    				note.setReminderValue1("");
			    				note.setReminderValue2("");
								note.saveAll(context);
								ContentValues updateValues = new ContentValues();
								updateValues.put("SDN_REMINDERTYPE", "");
								updateValues.put("SDN_REMINDERVALUE", "");
								updateValues.put("SDN_REMINDERVALUE1", "");
								updateValues.put("SDN_REMINDERVALUE2", "");
								myDB.update("SMSFDNOTES", updateValues, "SDN_ID=?", new String[]{String.valueOf(widgetId)});
			    				reminderTypeString = "";
			    			}
			    		}
			    		catch (final NumberFormatException e)
			    		{}
		    		}
		    		// reminderDisplay "N" leaves the reminder wrapper untouched. "D" fills in the
		    		// text. Any other value makes the wrapper visible with empty text. Without a
		    		// reminder the wrapper is hidden and its text emptied.
		    		if ((!reminderTypeString.equals("")) && (!reminderDisplay.equals("N")))
		    		{
		    			views.setInt(R.id.reminderTextCenterWrapper, "setVisibility", View.VISIBLE);
		    			if (reminderDisplay.equals("D"))
		    			{
				    		String reminderValue1String = note.getReminderValue1(); 
				    		String reminderValue2String = note.getReminderValue2(); 
			    			String displayString = "";
		    				String reminderKindString = "";
				    		// Type "O" adds no marker, "A" adds "(-)", and any other type adds
				    		// "(>)". With value1 "a", value2 "b" and type "A" the text is "a b
				    		// (-)"; with an empty value1 it is "b (-)".
				    		if (reminderTypeString.equals("O"))
				    			reminderKindString = "";
				    		else if (reminderTypeString.equals("A"))
				    			reminderKindString = "(-)";
				    		else
				    			reminderKindString = "(>)";
				    		if (reminderValue1String.equals(""))			    			
				    			displayString = reminderValue2String + " " + reminderKindString;
				    		else
				    			displayString = reminderValue1String + " " + reminderValue2String + " " + reminderKindString;
				    		views.setTextViewText(R.id.widgetReminder, displayString);
		    			}
		    			else
		    			{
				    		views.setTextViewText(R.id.widgetReminder, "");
		    			}
		    		}
		    		else if (!reminderDisplay.equals("N"))
		    		{
		    			views.setInt(R.id.reminderTextCenterWrapper, "setVisibility", View.INVISIBLE);
		    			views.setTextViewText(R.id.widgetReminder, "");
		    		}
		    		// A true setting does not hide the button here; the layout's own visibility
		    		// then applies.
		    		if (!hideBottomBar)
		    		{
		    			views.setInt(R.id.widgetButton, "setVisibility", View.VISIBLE);
		    		}
				    // Bar images: "45" the smaller, "35" the small, "25" the regular, and any
				    // other value the large image.
				    if (buttonSize.equals("45"))
				    {
				    	views.setImageViewResource(R.id.widgetButton, R.drawable.imagebuttonbarsmaller);
				    }
				    else if (buttonSize.equals("35"))
				    {
				    	views.setImageViewResource(R.id.widgetButton, R.drawable.imagebuttonbarsmall);
				    }
				    else if (buttonSize.equals("25"))
				    {
				    	views.setImageViewResource(R.id.widgetButton, R.drawable.imagebuttonbar);
				    }
				    else
				    {
				    	views.setImageViewResource(R.id.widgetButton, R.drawable.imagebuttonbarlarge);
				    }
				    // Same zoom icon choice as above with the same inputs, so it yields the same
				    // image and visibility.
				    if (iconSize.equals("45"))
				    {
				    	if (iconType.equals("E"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.zoomlarge);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else if (iconType.equals("P"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.noteviewzoom45);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else
				    	{
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
				    	}
				    }
			    	else if (iconSize.equals("35"))
				    {
				    	if (iconType.equals("E"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.zoommedium);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else if (iconType.equals("P"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.noteviewzoom35);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else
				    	{	    		
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
				    	}
				    }
			    	else if (iconSize.equals("25"))
				    {
				    	if (iconType.equals("E"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.zoomsmall);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else if (iconType.equals("P"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.noteviewzoom25);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else
				    	{	    		
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
				    	}
				    }
			    	else
			    	{
			    		if (iconType.equals("E"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.zoomlittle);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else if (iconType.equals("P"))
				    	{
				    		views.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.noteviewzoom15);
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
				    	}
				    	else
				    	{	    		
				    		views.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
				    	}
				    }
		    		// The title size comes from the note's own font size, parsed as an integer.
		    		views.setFloat(R.id.widgetTitle, "setTextSize", Integer.parseInt(note.getFontSize()));
		    		// Font color 0 and any code outside 1 to 8 follow the note color: "1" gets
		    		// light text, others dark text. Codes 1 to 8 map to fixed colors, so code 3
		    		// gives green and code 0 on a note of color "1" gives light_font1.
		    		int fontColorInt = Integer.parseInt(note.getFontColor());
	    			int color;
		    		if (fontColorInt==0)
		    		{
				    	if (Integer.parseInt(note.getColor())==1)
				    	{
				    		color = resources.getColor(R.color.light_font1);
				    	}
				    	else
				    	{
			    			color = resources.getColor(R.color.dark_font1);
				    	}
		    		}
		    		else
		    		{
		    			if (fontColorInt==1)
		    			{
		    				color = resources.getColor(R.color.red_color);
		    			}
		    			else if (fontColorInt==2)
		    			{
		    				color = resources.getColor(R.color.blue_color);
		    			}
		    			else if (fontColorInt==3)
		    			{
		    				color = resources.getColor(R.color.green_color);
		    			}
		    			else if (fontColorInt==4)
		    			{
		    				color = resources.getColor(R.color.yellow_color);
		    			}
		    			else if (fontColorInt==5)
		    			{
		    				color = resources.getColor(R.color.orange_color);
		    			}
		    			else if (fontColorInt==6)
		    			{
		    				color = resources.getColor(R.color.violet_color);
		    			}
		    			else if (fontColorInt==7)
		    			{
		    				color = resources.getColor(R.color.light_font1);
		    			}
		    			else if (fontColorInt==8)
		    			{
		    				color = resources.getColor(R.color.dark_font1);
		    			}
		    			else
		    			{
		    		    	if (Integer.parseInt(note.getColor())==1)
		    		    	{
		    		    		color = resources.getColor(R.color.light_font1);
		    		    	}
		    		    	else
		    		    	{
		    	    			color = resources.getColor(R.color.dark_font1);
		    		    	}
		    			}
		    		}
		    		views.setInt(R.id.widgetTitle, "setTextColor", color);
				}
			}
		    // A missing or unknown color, "0" included, gives white header and reminder text over
		    // a customwp background chosen by backgroundAlpha. "1" gives white text on red, and
		    // "2" to "6" give black text on blue, green, yellow, orange or violet.
		    if (colorString==null)
		    {
				views.setInt(R.id.widgetCreator, "setTextColor", Color.WHITE);  
				views.setInt(R.id.widgetReminder, "setTextColor", Color.WHITE);    
				// Only the six listed alpha values set a background; any other value leaves the
				// layout's background.
				if (backgroundAlpha.equals("0"))
					views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.customwp0);   
				if (backgroundAlpha.equals("20"))
					views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.customwp20);   
				if (backgroundAlpha.equals("40"))
					views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.customwp40);   
				if (backgroundAlpha.equals("60"))
					views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.customwp60);   
				if (backgroundAlpha.equals("80"))
					views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.customwp80);   
				if (backgroundAlpha.equals("100"))
					views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.customwp100);   
	    	}
	    	else if (colorString.equals("1"))
	    	{
				views.setInt(R.id.widgetCreator, "setTextColor", Color.WHITE);     
				views.setInt(R.id.widgetReminder, "setTextColor", Color.WHITE);    
				views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.red_color);   
	    	}
	    	else if (colorString.equals("2"))
	    	{
				views.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);      
				views.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);    
				views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.blue_color);   
	    	}
	    	else if (colorString.equals("3"))
	    	{
				views.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);      
				views.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);    
				views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.green_color);   
	    	}
	    	else if (colorString.equals("4"))
	    	{
				views.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);      
				views.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);    
				views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.yellow_color);   
	    	}
	    	else if (colorString.equals("5"))
	    	{
				views.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);      
				views.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);    
				views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.orange_color);   
	    	}
	    	else if (colorString.equals("6"))
	    	{
				views.setInt(R.id.widgetCreator, "setTextColor", Color.BLACK);    
				views.setInt(R.id.widgetReminder, "setTextColor", Color.BLACK);    
				views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.violet_color);   
	    	}
	    	else
	    	{
				views.setInt(R.id.widgetCreator, "setTextColor", Color.WHITE);     
				views.setInt(R.id.widgetReminder, "setTextColor", Color.WHITE);    
				if (backgroundAlpha.equals("0"))
					views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.customwp0);   
				if (backgroundAlpha.equals("20"))
					views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.customwp20);   
				if (backgroundAlpha.equals("40"))
					views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.customwp40);   
				if (backgroundAlpha.equals("60"))
					views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.customwp60);   
				if (backgroundAlpha.equals("80"))
					views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.customwp80);   
				if (backgroundAlpha.equals("100"))
					views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.customwp100);   
	    	}
            // tapping the button bar opens the delete screen for this widget
            Intent closeWidgetIntent = new Intent(context, DeleteCurrentNoteWidgetModel.class);
            closeWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            closeWidgetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	    // a distinct data URI keeps the PendingIntents of different widgets apart
    	    closeWidgetIntent.setData(Uri.parse(closeWidgetIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // Every widget uses request code 0, so the data URI above separates them per widget;
            // FLAG_UPDATE_CURRENT replaces the extras when the same widget is updated again.
            PendingIntent closeWidgetPendingIntent = PendingIntent.getActivity(context, 0, closeWidgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.widgetButton, closeWidgetPendingIntent);
            
            // tapping the zoom icon opens the fullscreen view or the configuration screen
	        Intent intent = null;
		    // iconType "E" opens FullscreenActivity with FLAG_ACTIVITY_CLEAR_TASK; every other
		    // type opens ConfigureNoteWidgetActivity with FLAG_ACTIVITY_CLEAR_TOP, even when the
		    // icon itself is hidden.
		    if (iconType.equals("E"))
		        intent = new Intent(context, FullscreenActivity.class);
		    else
		        intent = new Intent(context, ConfigureNoteWidgetActivity.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            if (iconType.equals("E"))
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    else
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    // The intent's own URI as data keeps each widget's zoom target distinct under the
    	    // shared request code.
    	    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
    	    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.widgetFullscreenButton, pendingIntent);
            
            // tapping the note background opens the configuration screen
	        Intent intent1 = new Intent(context, ConfigureNoteWidgetActivity.class);
	        intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    // Same data URI approach, so each widget's background tap reaches its own
		    // configuration screen.
		    intent1.setData(Uri.parse(intent1.toUri(Intent.URI_INTENT_SCHEME)));
		    PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.widgetMain, pendingIntent1);
			

            // Pushes the full view set for this widget; widgets skipped by the continue above
            // receive no update in this call.
            appWidgetManager.updateAppWidget(widgetId, views);
		}
		// refresh the waiting-notes indicator on the resizable widgets
		if (appWidgetIds.length==1)
		{
	    	// Runs only when the call was for one widget. A fresh RemoteViews carries just the
	    	// waiting icon visibility, and every widget of the four resizable providers with a
	    	// non-blank note receives it.
	    	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.note_widget);
	        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
	        // Indexes 1 to 4 each select one resizable provider class, so the default branch is
	        // never reached with these bounds.
	        for(int index = 1;index < 5;++index) 
	        {
	        	int[] widgetIDs = null;
	        	switch(index) 
	        	{
	                case 1:
	                        widgetIDs = widgetManager.getAppWidgetIds(new ComponentName(context, NoteWidgetProvider_2x2_resize.class));
	                        break;
	                case 2:
	                        widgetIDs = widgetManager.getAppWidgetIds(new ComponentName(context, NoteWidgetProvider_1x2_resize.class));
	                        break;
	                case 3:
	                        widgetIDs = widgetManager.getAppWidgetIds(new ComponentName(context, NoteWidgetProvider_2x1_resize.class));
	                        break;
	                case 4:
	                        widgetIDs = widgetManager.getAppWidgetIds(new ComponentName(context, NoteWidgetProvider_1x1_resize.class));
	                        break;
	                default:
	                        widgetIDs = widgetManager.getAppWidgetIds(new ComponentName(context, NoteWidgetProvider_1x1_resize.class));
	                        break;
	        	}
	            for(int i = 0, count = widgetIDs.length; i < count; ++i) 
	            {
	            	int newWidgetID = widgetIDs[i];
	            	WidgetNote note = WidgetNote.loadNote(context.getApplicationContext(), newWidgetID);
	            	// A missing note counts as color "0" and is left untouched.
	            	String newWidgetColorString = "0";
	            	if (note!=null)
	            		newWidgetColorString = note.getColor();
	            	if (!newWidgetColorString.equals("0"))
	            	{
	    		    	if (waitingNotesCount>0)
	    		    	{
	    			    	views.setInt(R.id.widgetIcon, "setVisibility", View.VISIBLE);
	    		    	}
	    		    	else
	    		    	{
	    		    		views.setInt(R.id.widgetIcon, "setVisibility", View.INVISIBLE);
	    		    	}
			            // From API 11 a partial update merges only the icon change into the
			            // existing view; older versions fall back to updateAppWidget with this
			            // single-change view set.
			            if (android.os.Build.VERSION.SDK_INT >= 11) appWidgetManager.partiallyUpdateAppWidget(newWidgetID, views); else appWidgetManager.updateAppWidget(newWidgetID, views);
	            	}
	            }
	        }
		}
		// Closes the connection opened before the loop, after every widget and the resizable
		// refresh are done.
		myDB.close();
	}
}
