/*
 * Deletes the note shown on a home-screen widget, after a yes/no dialog when the user has asked
 * for one, and blanks that widget. deleteNote checks the license, reads the widget id from the
 * intent, keeps the note row but moves it to an unused key and marks it deleted, may add a line to
 * a trace file on external storage, then pushes an emptied layout and cancels the widget's alarm.
 * onCreate reads the confirmation, background and trace settings from shared preferences before
 * deleteNote runs. Any exception inside deleteNote ends it quietly, and the steps after the
 * failing one are skipped.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;

public class DeleteCurrentNoteWidgetModel extends LicenseCheckActivity 
{
	Resources resources;
	Context context;
	boolean confirmDelete = false;
	/**
	 * Expected to be one of "0", "20", "40", "60", "80" or "100"; any other string leaves the
	 * widget background unchanged.
	 */
	String backgroundLevel = "60";
	boolean traceEnabled = false;
	DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
	DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.LONG, Locale.getDefault());
	private int widgetId = 0;
	boolean licensed = true;
	
	/**
	 * Rebuilds the file line by line and adds the platform separator after each line, so the
	 * result always ends with one; "a\nb" becomes "a\nb\n" on Android. A missing file throws
	 * FileNotFoundException before the Scanner exists, and once it exists finally closes it.
	 */
	private String readFile(String pathname) throws FileNotFoundException 
	{
	    File file = new File(pathname);
	    StringBuilder fileContents = new StringBuilder((int)file.length());
	    Scanner scanner = new Scanner(new BufferedReader(new FileReader(file)));
	    String lineSeparator = System.getProperty("line.separator");

   		try 
   		{
   			while(scanner.hasNextLine())
   			{        
   				fileContents.append(scanner.nextLine() + lineSeparator);
   			}
   			return fileContents.toString();
	    } 
   		finally 
   		{
	    	scanner.close();
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		resources = getResources();
		context = this;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		confirmDelete = prefs.getBoolean(resources.getString(R.string.settings_container_confirmdelete_key), false);
		backgroundLevel = prefs.getString(resources.getString(R.string.settings_container_backgroundlevel_key), "60");
		traceEnabled = prefs.getBoolean(resources.getString(R.string.settings_container_trace_key), false);
	
		// When confirmation is on, the dialog listeners are given this activity to act on the
		// answer; otherwise the note is deleted and the screen closes at once.
		if(confirmDelete == true)
    	{
    		new AlertDialog.Builder(this)
    		.setTitle(resources.getString(R.string.question_mark_delete_current_note)) 
    		.setPositiveButton(R.string.alert_dialog_yes, new DeleteConfirmListener(this)) 
    		.setNegativeButton(R.string.alert_dialog_no, new DeleteCancelListener(this)) 
    		.show();
    	}
		else
		{
			deleteNote();
			finish();
		}
	}
	
	final void deleteNote()
	{
		try
		{
			// The rest of the deletion runs only when the license check returns true.
			licensed = initLicenseChecker();
			if(licensed == true)
			{
				Bundle extras = getIntent().getExtras(); 
				if (extras != null) 
				{
					// Without the extra, widgetId becomes INVALID_APPWIDGET_ID, which is 0; with
					// no extras at all it keeps its starting value of 0.
					widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
				}
				
				WidgetNote widgetNote = WidgetNote.loadNote(getApplicationContext(), this.widgetId);
				
				if(widgetNote!= null)
				{
					WidgetNote.saveNote(getApplicationContext(), this.widgetId);
	
					SQLiteDatabase db = null; 
					db = this.context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", SQLiteDatabase.CREATE_IF_NECESSARY, null); 
					db.setVersion(1); 
					db.setLocale(Locale.getDefault()); 
					db.setLockingEnabled(true);
					Cursor noteCountCursor = null;
					
					//Deleted notes are kept, but moved to a random key that no other note uses
					do
					{
						// Candidate key is widgetId + 2,000,000 + a random 0 to 99,999; widget 12
						// with a draw of 345 gives 2,000,357. The loop draws again until no row
						// has that key.
						int dbKey = widgetId + 2000000;
						int randomNumber = new Random().nextInt(100000);
						dbKey = dbKey + randomNumber;
						
						String query = "SELECT COUNT(*) AS COUNT_SDN FROM SMSFDNOTES WHERE SDN_ID = '" + dbKey + "'";
						noteCountCursor = db.rawQuery(query, null);
						int count = 0;					
						// COUNT(*) returns a single row, so count ends up holding that one value.
						if (noteCountCursor.moveToFirst()) 
						{
						    do 
						    {            
						        count = noteCountCursor.getInt(0);
						    } 
						    while(noteCountCursor.moveToNext());
						}
						noteCountCursor.close();
						
						if(count == 0)
						{
							ContentValues modifiedContentValues = new ContentValues();
							modifiedContentValues.put("SDN_ID", dbKey);	
							modifiedContentValues.put("SDN_DELETED", "O");	
							// Moves the row whose SDN_ID equals the widget id to the new key and
							// sets SDN_DELETED to "O"; this break is the only exit from the
							// do-while(true).
							db.update("SMSFDNOTES", modifiedContentValues, "SDN_ID=?", new String[] { String.valueOf(widgetId) });
							break;
						}
					}
					while(true);	
	
					db.close();
					
					// FileWriter is opened without append mode and truncates the file, so the
					// whole trace is read into memory first and written back with the new line at
					// the end.
					if(traceEnabled == true)
					{
						String dummy = "";
						StringWriter stringWriter = new StringWriter();
						PrintWriter fileWriter = new PrintWriter(stringWriter);
	
						try
						{
							// A missing or unreadable trace file leaves dummy empty, and a header
							// line is written first.
							dummy = readFile(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt");	
						}
						catch (IOException e)
						{
						}		
	
						Date now = new Date();
						if(dummy.length() > 0)
						{
							fileWriter.print(dummy);
						}
						else
						{
							fileWriter.println(dateFormat.format(now) + " " + timeFormat.format(now) + " (" + now.getTime() + ") " + "- " + "Trace for SmstoDesktopNotes begins...\n");
						}
						fileWriter.println(dateFormat.format(now) + " " + timeFormat.format(now) + " (" + now.getTime() + ") " + "- " + "Delete note #" + widgetId);
										
						if(stringWriter.toString().length() > 0)
						{
							try 
							{
								String fullfile = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt";
								FileWriter writer = null;
								
								(new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/")).mkdirs();
								
								// The folder is created just before this, so the writer can create
								// the file on first use; write errors are printed and otherwise
								// ignored.
								writer = new FileWriter(fullfile);
	
								writer.write(stringWriter.toString());
								writer.close();
							} 
							catch (IOException e) 
							{
								e.printStackTrace();
							}
						}
					}
					
			        // A fresh RemoteViews replaces the widget content: title, creator and reminder
			        // texts are emptied, and the button, icon and reminder wrapper are hidden or
			        // removed.
			        RemoteViews widgetView = new RemoteViews(this.getApplicationContext().getPackageName(), R.layout.note_widget);
			        widgetView.setTextViewText(R.id.widgetTitle, "");
					// Separate ifs, each matching one exact string; a value such as "50" matches
					// none and no background is set.
					if(backgroundLevel.equals("0"))
					{
						widgetView.setInt(R.id.widgetMain, "setBackgroundResource", R.color.widget_background_0);
					}
					if(backgroundLevel.equals("20"))
					{
						widgetView.setInt(R.id.widgetMain, "setBackgroundResource", R.color.widget_background_20);
					}
					if(backgroundLevel.equals("40"))
					{
						widgetView.setInt(R.id.widgetMain, "setBackgroundResource", R.color.widget_background_40);
					}
					if(backgroundLevel.equals("60"))
					{
						widgetView.setInt(R.id.widgetMain, "setBackgroundResource", R.color.widget_background_60);
					}
					if(backgroundLevel.equals("80"))
					{
						widgetView.setInt(R.id.widgetMain, "setBackgroundResource", R.color.widget_background_80);
					}	
					if(backgroundLevel.equals("100"))
					{
						widgetView.setInt(R.id.widgetMain, "setBackgroundResource", R.color.widget_background_100);
					}	        
			        widgetView.setInt(R.id.widgetButton, "setVisibility", View.INVISIBLE);
			        widgetView.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
			        widgetView.setInt(R.id.widgetIcon, "setVisibility", View.INVISIBLE);		        
					widgetView.setTextViewText(R.id.widgetCreator, "");
					widgetView.setInt(R.id.reminderTextCenterWrapper, "setVisibility", View.INVISIBLE);		        
					widgetView.setTextViewText(R.id.widgetReminder, "");
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
					appWidgetManager.updateAppWidget(this.widgetId, widgetView);	
	
					// AlarmManager.cancel matches the PendingIntent by target component and
					// request code (widgetId); the extra is not part of the match.
					Intent alarmIntent = new Intent(this.context, AlarmAction.class);
					alarmIntent.putExtra("widgetid", String.valueOf(this.widgetId));    
					
					PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, this.widgetId, 
															alarmIntent, PendingIntent.FLAG_ONE_SHOT);
					AlarmManager alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(pendingIntent);    		
				}		
			}
		}
		catch(Exception e)
		{
		
		}
	}
}
