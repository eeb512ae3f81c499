/*
 * Keeps the app's home-screen note widgets in step with screen rotation. It runs as a started
 * service that listens to the accelerometer, and each time the display rotation switches between
 * portrait and landscape it rebuilds every placed widget of four provider classes. onStart loads
 * the preferences and trace flag and records the starting orientation. onCreate registers the
 * sensor listener and onDestroy removes it. On each accelerometer event, onSensorChanged compares
 * the current orientation letter with previousOrientation; only when they differ does it read the
 * waiting-notes database, the desktop preferences and each widget's stored note to push new
 * RemoteViews. onStart, onCreate, onDestroy and onSensorChanged each catch Exception and, when
 * tracing is on, rewrite a trace file on external storage.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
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
import java.util.Scanner;

public class ConfigChangesService extends Service implements SensorEventListener {
	/**
	 * Set to the service itself in onStart; onSensorChanged uses it to open the database, reach
	 * the widget manager and build intents.
	 */
	Context context;
	/**
	 * Reassigned on every pass of the provider loop in onSensorChanged; it only holds the provider
	 * currently being scanned.
	 */
	ComponentName widgetComponent;
	static Date startDate = new Date();
	/**
	 * Shared by all four trace handlers to stamp each trace entry with a short date and a long
	 * time in the default locale.
	 */
	static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
	static DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.LONG, Locale.getDefault());
	Resources resources;
	/**
	 * These desktop preference values are re-read from SharedPreferences on every orientation
	 * change, then shared by all widgets rebuilt in that pass.
	 */
	String themeStyle;
	boolean showButton;
	String buttonSize;
	String iconSize;
	String displayMode;
	String dateDisplay;
	String textMode;
	String opacity;
	SharedPreferences preferences;
	SensorManager sensorManager;
	Sensor sensor;
	/**
	 * Orientation letters are "P" for rotations 0 and 180 and "L" for rotations 90 and 270;
	 * previousOrientation holds the last letter acted on.
	 */
	String orientation;
	String previousOrientation;
	Display display;
    /**
     * Parsed from the note's stored strings for each widget; a non-numeric value throws and ends
     * the whole rebuild through the outer catch.
     */
    Integer textSize;
    Integer textColorIndex;
    String colorScheme;
    String widgetStatus;
    /**
     * Per-widget scratch values kept as fields, so each one holds whatever the last widget
     * processed left in it until it is assigned again.
     */
    String text = "";
    String extraText = "";
    String status = "";
    String datePart = "";
    String timePart = "";
    /**
     * Stays false until onStart reads the trace preference; every catch block writes a trace only
     * when it is true.
     */
    boolean traceEnabled = false;

	//Read file in a string variable
    private String readFile(String pathname) throws FileNotFoundException {
    	// Reads the whole file one line at a time and appends the platform line separator after
    	// each line, so any non-empty result ends with a separator; the builder is presized from
    	// the file length cast to int.
    	File file = new File(pathname);
        StringBuilder stringBuilder = new StringBuilder((int) file.length());
        // FileReader throws FileNotFoundException for a missing file; the trace handlers catch it
        // as IOException and treat it as empty content, which makes them start a fresh trace.
        Scanner scanner = new Scanner(new BufferedReader(new FileReader(file)));
        String lineSeparator = System.getProperty("line.separator");
        try {
            while (scanner.hasNextLine()) {        
                stringBuilder.append(scanner.nextLine() + lineSeparator);
            }
            return stringBuilder.toString();
        } finally { 
            // Closing in finally releases the reader whether the loop finishes or a read fails
            // part way.
            scanner.close();
        }
    }
	
    /**
     * Binding is not supported, so the service can only be started; returning null tells clients
     * there is no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
		return null;
	}
		
	/**
	 * Called for each start request. It resets context, resources and preferences and seeds
	 * previousOrientation from the current rotation, so the first sensor event that follows only
	 * rebuilds widgets if the screen has turned since then.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		try {		
			context = this;
			resources = getResources();
			preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
			
			// The trace flag's preference key comes from a string resource, and the flag defaults
			// to off when it has not been saved.
			traceEnabled = preferences.getBoolean(resources.getString(R.string.scPrefTrace), false);
			
			// ROTATION_0 and ROTATION_180 both map to "P", and ROTATION_90 and ROTATION_270 both
			// map to "L", so a half turn does not count as a change.
			display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			switch (display.getRotation()) {
	        	case Surface.ROTATION_0:
	        		previousOrientation = "P";
	        		break;	            
	        	case Surface.ROTATION_90:
	        			previousOrientation = "L";
	            break;
	        	case Surface.ROTATION_180:
	        		previousOrientation = "P";
	            break;
	        	case Surface.ROTATION_270:
	        		previousOrientation = "L";
	            break;
	        }
			
			//Check if previous orientation is landscape or portrait
	        if (previousOrientation.equals("L")) {
	        
	        } else {
	        
	        }
		} catch (Exception ex) {
			// The trace handler is the same in each lifecycle method. It reads the existing trace,
			// puts it back into an in-memory writer, adds a timestamped header and the stack
			// trace, and then writes the whole text back to the file.
			if (traceEnabled) {
				String strContent = "";
				StringWriter sw = new StringWriter();
				PrintWriter pWriter = new PrintWriter(sw); 

				try {
					// The old content has to be read back first because the FileWriter below
					// replaces the file instead of appending to it.
					strContent = readFile(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt");
				} catch (IOException e) {
					strContent = "";
				}

				Date currentDate = new Date();
				// With earlier content, it is copied unchanged ahead of the new entry; with none,
				// a begin line is written first so that a new file gets a header.
				if (strContent.length() > 0) {
					pWriter.print(strContent);
				} else {
					pWriter.println(dateFormat.format(currentDate) + " " 
							+ timeFormat.format(currentDate) 
							+ " (" + currentDate.getTime() 
							+ ")" + " - Trace for SmstoDesktopNotes begins...\n");
				}
				// Each entry line gives the short date, the long time and the epoch milliseconds
				// in parentheses, followed by the message.
				pWriter.println(dateFormat.format(currentDate) + " " 
						+ timeFormat.format(currentDate) 
						+ " (" + currentDate.getTime() 
						+ ")" + " - Rotation problem. Stacktrace : ");
				// The stack trace goes into the same StringWriter as the copied history, so a
				// single write stores both.
				ex.printStackTrace(pWriter);
				if (sw.toString().length() > 0) {

					try
					{
						// mkdirs creates the trace folder under external storage if it does not
						// exist; FileWriter fails when the parent folder is missing.
						String path = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt";
						File file = new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/");
						file.mkdirs();
						// Opened without the append flag, so the file is fully replaced by the
						// combined old and new text.
						FileWriter writeFile = new FileWriter(path);
						writeFile.write(sw.toString());
						writeFile.close();
					}
					catch (IOException e)
					{
						//Handle exception
						ex.printStackTrace();
					}
				}
			}
		}		
	}

	/**
	 * Runs once when the service is created, which on Android comes before the first onStart. The
	 * listener is registered at normal delay, so accelerometer events keep arriving and each one
	 * triggers an orientation check.
	 */
	@Override
	public void onCreate() {
		try {
			//Obtain sensor
			sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	        // The accelerometer is used only as a steady event source; onSensorChanged never reads
	        // its values and decides orientation from the display rotation instead.
	        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	        //Register listener
	        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
			// The handler here matches the one in onStart: the old trace is copied, followed by a
			// header and the stack trace, and the file is rewritten.
			if (traceEnabled) {
				traceEnabled = true;
				String strContent = "";
				StringWriter sw = new StringWriter();
				PrintWriter pWriter = new PrintWriter(sw); 

				try {
					strContent = readFile(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt");
				} catch (IOException ex) {
					strContent = "";
				}

				Date currentDate = new Date();
				if (strContent.length() > 0) {
					pWriter.print(strContent);
				} else {
					pWriter.println(dateFormat.format(currentDate) + " " 
							+ timeFormat.format(currentDate) 
							+ " (" + currentDate.getTime() 
							+ ")" + " - Trace for SmstoDesktopNotes begins...\n");
				}
				pWriter.println(dateFormat.format(currentDate) + " " 
						+ timeFormat.format(currentDate) 
						+ " (" + currentDate.getTime() 
						+ ")" + " - Rotation problem. Stacktrace : ");
				e.printStackTrace(pWriter);
				if (sw.toString().length() > 0) {

					try
					{
						// The same path and folder logic as in onStart; the file is fully replaced
						// with the combined text.
						String path = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt";
						File file = new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/");
						file.mkdirs();
						FileWriter writeFile = new FileWriter(path);
						writeFile.write(sw.toString());
						writeFile.close();
					}
					catch (IOException ex)
					{
						//Handle exception
						e.printStackTrace();
					} 
				}
			}
		}
	}
	
	/**
	 * Unregistering this listener from every sensor stops the widget rebuilds once the service is
	 * destroyed.
	 */
	@Override
	  public void onDestroy() {
		//Unregister sensor
		try {
			// unregisterListener(this) removes this listener from all sensors it was registered
			// for, which here is only the accelerometer.
			sensorManager.unregisterListener(this);
		} catch (Exception e) {
			// Any exception from unregistering is traced the same way as in the other lifecycle
			// methods.
			if (traceEnabled) {
				String strContent = "";
				StringWriter sw = new StringWriter();
				PrintWriter pWriter = new PrintWriter(sw); 

				try {
					strContent = readFile(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt");
				} catch (IOException ex) {
					strContent = "";
				}

				Date currentDate = new Date();
				if (strContent.length() > 0) {
					pWriter.print(strContent);
				} else {
					pWriter.println(dateFormat.format(currentDate) + " " 
							+ timeFormat.format(currentDate) 
							+ " (" + currentDate.getTime() 
							+ ")" + " - Trace for SmstoDesktopNotes begins...\n");
				}
				pWriter.println(dateFormat.format(currentDate) + " " 
						+ timeFormat.format(currentDate) 
						+ " (" + currentDate.getTime() 
						+ ")" + " - Rotation problem. Stacktrace : ");
				e.printStackTrace(pWriter);
				if (sw.toString().length() > 0) {

					try
					{
						// The same path and folder logic as in onStart; the file is fully replaced
						// with the combined text.
						String path = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt";
						File file = new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/");
						file.mkdirs();
						FileWriter writeFile = new FileWriter(path);
						writeFile.write(sw.toString());
						writeFile.close();
					}
					catch (IOException ex)
					{
						//Handle exception
						e.printStackTrace();
					} 
				}
			}
		}		
	}

	/**
	 * Accuracy changes do not affect the rotation check, so nothing is done here.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/* 
	 * Method triggered by sensor
	 */
	
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// The whole rebuild sits in one try, so any exception, such as a bad font value, stops
		// processing of the remaining widgets and providers for this event.
		try {
			Cursor smsNoteCursor;
	        // Only accelerometer events are handled; events from any other sensor fall through
	        // without any work.
	        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
	            // The display is fetched again on each event so that the current rotation is read
	            // rather than a cached one.
	            display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	            switch (display.getRotation()) {
	            	case Surface.ROTATION_0:
	            		orientation = "P";
	            		break;	            
	            	case Surface.ROTATION_90:
	            			orientation = "L";
	                break;
	            	case Surface.ROTATION_180:
	            		orientation = "P";
	                break;
	            	case Surface.ROTATION_270:
	            		orientation = "L";
	                break;
	            }
	            
	            // When the letter is unchanged nothing happens. For example, turning from rotation
	            // 0 to 180 keeps "P", so no widget is rebuilt; turning from 0 to 90 gives "L" and
	            // triggers a rebuild.
	            if (orientation.equals(previousOrientation)) {
	                //Nothing happens
	            } else {
	            	int smsNoteId = 0;
	            	int smsCount = 0;
	            	//Check if current orientation is landscape
	    	    	if (orientation.equals("L")) {
	    	    	} else {
	    	    	
	    	    	}
	    	    	// previousOrientation is updated before the database and widget work. If that
	    	    	// work later throws, the next event sees no change and does not try again
	    	    	// until the next flip.
	    	    	previousOrientation = orientation;
	    			SQLiteDatabase smsDb = null;
	    			// The database is opened by file name and created if absent. Version 1 and the
	    			// default locale are set on every open.
	    			smsDb = context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
	    			smsDb.setVersion(1);
	    			smsDb.setLocale(Locale.getDefault());
	    			smsDb.setLockingEnabled(true);
	    			
	    			// The aggregate query returns a single row; smsNoteId stays 0 unless that row
	    			// gives a positive id.
	    			smsNoteCursor = smsDb.rawQuery("SELECT MIN(WNT_ID) AS MIN_WNT_ID FROM WAITINGNOTES", null);
	    			if (smsNoteCursor.moveToFirst()) {
	    				do {
	    					smsNoteId = smsNoteCursor.getInt(0);
	    				} while(smsNoteCursor.moveToNext());
	    			}
	    			smsNoteCursor.close();
	    			
	    			// The count is only queried when a positive minimum id was found, so smsCount
	    			// stays 0 otherwise; later it controls the new-notes icon.
	    			if (smsNoteId > 0) {
	    				smsNoteCursor = smsDb.rawQuery("SELECT COUNT(*) AS COUNT_WNT FROM WAITINGNOTES", null);
	    				if (smsNoteCursor.moveToFirst()) {
	    					do {
	    						smsCount = smsNoteCursor.getInt(0);
	    					} while(smsNoteCursor.moveToNext());
	    				}
	    			}
	    			smsNoteCursor.close();
	    			// The database is closed before any widget work, so the loop below depends
	    			// only on the two counts.
	    			smsDb.close();
	    			
	    			
	    			// Defaults when unset: theme "2", button flag false, button size "25", icon
	    			// mode "P", icon size "15", names mode "D", text mode "DR", opacity "60".
	    			themeStyle = preferences.getString(resources.getString(R.string.scPrefDesktopTheme), "2");
	    			showButton = preferences.getBoolean(resources.getString(R.string.scPrefDesktopShowButton), false);
	    			buttonSize = preferences.getString(resources.getString(R.string.scPrefDesktopButtonSize), "25");
	    			displayMode  = preferences.getString(resources.getString(R.string.scPrefDesktopIconMode), "P");
	    			iconSize = preferences.getString(resources.getString(R.string.scPrefDesktopIconSize), "15");
	    			dateDisplay = preferences.getString(resources.getString(R.string.scPrefDesktopNamesMode), "D");
	    			textMode = preferences.getString(resources.getString(R.string.scPrefDesktopTextMode), "DR");
	    			opacity = preferences.getString(resources.getString(R.string.scPrefDesktopOpacity), "60");

	    			// idCounter runs from 1 to 4 and picks one provider class per pass, so widgets
	    			// of each listed size are updated; the default case is never reached inside
	    			// this range.
	    			int idCounter = 1;
		        	while (idCounter < 5) {
		        		AppWidgetManager appWidgetManagerSMSFed = AppWidgetManager.getInstance(context.getApplicationContext());
		        		switch (idCounter) {
		        		case 1:
		        			widgetComponent = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_2x2_resize.class); 
		        			break;
		        		case 2:
		        			widgetComponent = new ComponentName(context.getApplicationContext(),  NoteWidgetProvider_1x2_resize.class);  
		        			break;
		        		case 3:
		        			widgetComponent = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_2x1_resize.class); 
		        			break;
		        		case 4:
		        			widgetComponent = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x1_resize.class); 
		        			break;
		        		default: 
		        			widgetComponent = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x1_resize.class); 
		        		}
		        		
		    	    	// Asks the widget manager for the ids of all widgets currently placed for
		    	    	// this provider; an empty or null array skips the provider.
		    	    	int[] appWidgetIdsSMSFed = appWidgetManagerSMSFed.getAppWidgetIds(widgetComponent);
		    	    	if ((appWidgetIdsSMSFed != null) && (appWidgetIdsSMSFed.length > 0)) {
		    	    	    for (int appWidgetId : appWidgetIdsSMSFed) {
		    	    	    	// A widget without a stored note gets an empty status and is
		    	    	    	// skipped entirely, so its current views are left as they are.
		    	    	    	WidgetNote widgetNote = WidgetNote.loadNote(context, appWidgetId);
		    	    	    	if (widgetNote == null) {
		    	    	    		widgetStatus = "";
		    	    	    	} else {
		    	    	    		widgetStatus = widgetNote.getColor();
		    	    	    	}
				    				
		    	    	    	if (!widgetStatus.equals("")) {
			    						RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.note_widget);
			    						// A stored color of "0" takes the plain, opacity-based
			    						// layout in the else branch; any other non-empty color
			    						// gets the full note rendering with title, buttons,
			    						// reminder and icons.
			    						if (!widgetStatus.equals("0")) {
		    	    	    			
			    	    	    			text = widgetNote.getName();
			    	    	    			colorScheme = widgetNote.getColor();
			    	    	    			status = widgetNote.getReminderType();
			    	    	    			
		    	    	    				remoteViews.setTextViewText(R.id.widgetTitle, text);
		    	    	    				// Note colors "1" to "6" each pick a background, with
		    	    	    				// white creator and reminder text only for "1". Any
		    	    	    				// other color falls back to the theme preference with
		    	    	    				// the same mapping; for example, color "7" with theme
		    	    	    				// "3" gives black text on scGreen.
		    	    	    				if (colorScheme.equals("1")) {
		    	    	    					remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(255, 255, 255));
		    	    	    					remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(255, 255, 255));
		    	    	    					remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.scRed);
		    	    	    				} else if (colorScheme.equals("2")) {
		    	    	    					remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(000, 000, 000));
		    	    	    					remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(000, 000, 000));
		    	    	    					remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.blue_color);
		    	    	    				} else if (colorScheme.equals("3")) {
		    	    	    					remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(000, 000, 000));
		    	    	    					remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(000, 000, 000));
		    	    	    					remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.scGreen);
		    	    	    				} else if (colorScheme.equals("4")) {
		    	    	    					remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(000, 000, 000));
		    	    	    					remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(000, 000, 000));
		    	    	    					remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.yellow_color);
		    	    	    				} else if (colorScheme.equals("5")) {
		    	    	    					remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(000, 000, 000));
		    	    	    					remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(000, 000, 000));
		    	    	    					remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.scOrange);
		    	    	    				} else if (colorScheme.equals("6")) {
		    	    	    					remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(000, 000, 000));
		    	    	    					remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(000, 000, 000));
		    	    	    					remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", 2131099682);
		    	    	    				} else {
			        	    					// Black text is set first as the fallback; a theme
			        	    					// outside "1" to "6" keeps black text and the
			        	    					// layout's own background.
			        	    					remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(000, 000, 000));
			        	    					remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(000, 000, 000));
			        	    					if (themeStyle.equals("1")) {
			        	    						remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(255, 255, 255));
			        	    						remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(255, 255, 255));
			        	    						remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.scRed);
			        	    					} else if (themeStyle.equals("2")) {
			        	    						remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(000, 000, 000));
			        	    						remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(000, 000, 000));
			        	    						remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.blue_color);
			        	    					} else if (themeStyle.equals("3")) {
			        	    						remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(000, 000, 000));
			        	    						remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(000, 000, 000));
			        	    						remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.scGreen);
			        	    					} else if (themeStyle.equals("4")) {
			        	    						remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(000, 000, 000));
			        	    						remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(000, 000, 000));
			        	    						remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.yellow_color);
			        	    					} else if (themeStyle.equals("5")) {
			        	    						remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(000, 000, 000));
			        	    						remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(000, 000, 000));
			        	    						remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", R.color.scOrange);
			        	    					} else if (themeStyle.equals("6")) {
			        	    						remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(000, 000, 000));
			        	    						remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(000, 000, 000));
			        	    						remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", 2131099682);
			        	    					}
		    	    	    				}
		    	    	    			
		    			    			// The delete button opens the delete activity for this
		    			    			// note; the extra carries the note's suffixId, not
		    			    			// appWidgetId.
		    			    			Intent progressIntent = new Intent(context, DeleteCurrentNoteWidgetModel.class);
		    			        		progressIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetNote.suffixId);
		    			        		progressIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    			        		// Putting the intent's own URI into its data makes the
		    			        		// intents for different widgets differ under
		    			        		// Intent.filterEquals, so the PendingIntents, which all
		    			        		// use request code 0, do not replace one another.
		    			        		progressIntent.setData(Uri.parse(progressIntent.toUri(Intent.URI_INTENT_SCHEME)));
		    			        		
		    			        		// FLAG_UPDATE_CURRENT puts the latest extras into any
		    			        		// existing PendingIntent that matches this intent.
		    			        		remoteViews.setOnClickPendingIntent(R.id.widgetButton, PendingIntent.getActivity(context, 0, progressIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		    			        		
		    			        		Intent configIntent;
		    			        		// Icon mode "E" opens the fullscreen activity in a cleared
		    			        		// task; every other mode opens the configure activity with
		    			        		// CLEAR_TOP.
		    			        		if (displayMode.equals("E")) {
		    			        			configIntent = new Intent(context, FullscreenActivity.class);
		    			        		} else {
		    			        			configIntent = new Intent(context, ConfigureNoteWidgetActivity.class);
		    			        		}
		    			        		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetNote.suffixId);
		    			        		if (displayMode.equals("E")) {
		    			        			configIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    			        		} else {
		    			        			configIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    			        		}
		    			        		configIntent.setData(Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));
		    			        		remoteViews.setOnClickPendingIntent(R.id.widgetFullscreenButton, PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		    			        		
		    			        		// Tapping the note body opens the configure activity for
		    			        		// this note, with the same URI trick so that each widget
		    			        		// keeps its own target.
		    			        		Intent colorIntent = new Intent(context, ConfigureNoteWidgetActivity.class);
		    			        		colorIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetNote.suffixId);
		    			        		colorIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    			        		colorIntent.setData(Uri.parse(colorIntent.toUri(Intent.URI_INTENT_SCHEME)));
		    			        		remoteViews.setOnClickPendingIntent(R.id.widgetMain, PendingIntent.getActivity(context, 0, colorIntent, PendingIntent.FLAG_UPDATE_CURRENT));	    	    				
		    			        		
		    	    	    				// Reset for each widget so that a text mode outside
		    	    	    				// the four listed leaves the creator line empty.
		    	    	    				extraText = "";
		    	    	    				
		    	    	    				// Text modes: "N" blanks the line. "CR" shows the
		    	    	    				// creator, or nothing if the creator is the
		    	    	    				// unknown-contact string. "DR" shows the creator and
		    	    	    				// the create date, or just the date if the creator is
		    	    	    				// unknown. "CA" always shows the creator, and "DA"
		    	    	    				// always shows the creator and the date. Every mode
		    	    	    				// except "CR" adds a leading space.
		    	    	    				if (textMode.equals("N")) {
			    	    	    				remoteViews.setTextViewText(R.id.widgetCreator, "");
		    	    	    				} else {
		    	    	    					if (textMode.equals("CR")) {
					    	    	    			extraText = widgetNote.getCreator();
					    	    	    			if (extraText.equals(resources.getString(R.string.scContactUnknown))) {
					    	    	    				extraText = "";
					    	    	    			}
		    	    	    					}
		    	    	    					
		    	    	    					if (textMode.equals("DR")) {
		    	    	    						extraText = widgetNote.getCreator();
		    	    	    						if (extraText.equals(resources.getString(R.string.scContactUnknown))) {
		    	    	    							extraText = " " + widgetNote.getCreateDate();
		    	    	    						} else {
		    	    	    							extraText = " " + extraText + " " + widgetNote.getCreateDate();
		    	    	    						}
		    	    	    					}

		    	    	    					if (textMode.equals("CA")) {
					    	    	    			extraText = " " + widgetNote.getCreator();
		    	    	    					}
		    	    	    					
		    	    	    					if (textMode.equals("DA")) {
					    	    	    			extraText = " " + widgetNote.getCreator() + " " + widgetNote.getCreateDate();
		    	    	    					}
					    	    	        				
					    	    	    			remoteViews.setTextViewText(R.id.widgetCreator, extraText);
					    						}	
		    	    	    				// The reminder is shown only when the note has a
		    	    	    				// reminder type and the names mode is not "N";
		    	    	    				// otherwise the reminder views are left unchanged.
		    	    	    				if (status.equals("") || dateDisplay.equals("N")) {
		    	    	    					//Nothing happens
		    	    	    				} else {
		    	    	    					// Reminder container
		    	    	    					remoteViews.setInt(2131165321, "setVisibility", View.VISIBLE);
		    	    	    					// In mode "D" the two reminder values come with a
		    	    	    					// suffix: none for type "O", "(-)" for "A", and
		    	    	    					// "(>)" for any other type. For example, an empty
		    	    	    					// date, a time T and type "A" give "T (-)". Other
		    	    	    					// modes blank the text.
		    	    	    					if (dateDisplay.equals("D")) {
				    	    	    				datePart = widgetNote.getReminderValue1();
				    	    	    				timePart = widgetNote.getReminderValue2();
				    	    	    				String remainder;
				    	    	    				if (status.equals("O")) {
				    	    	    					remainder = "";
				    	    	    				} else if (status.equals("A")) {
				    	    	    					remainder = "(-)";
				    	    	    				} else {
				    	    	    					remainder = "(>)";
				    	    	    				}
				    	    	    				if (datePart.equals("")) {
				    	    	    					remoteViews.setTextViewText(R.id.widgetReminder, timePart + " " + remainder);
				    	    	    				} else {
				    	    	    					remoteViews.setTextViewText(R.id.widgetReminder, datePart + " " + timePart + " " + remainder);
				    	    	    				}
			    	    	    				} else {
		    	    	    						remoteViews.setTextViewText(R.id.widgetReminder, "");
		    	    	    					}
		    	    	    				}
		    	    	    				
		    	    	    				// The new-notes icon shows only when the waiting-notes
		    	    	    				// count from the database is positive, so the same
		    	    	    				// value applies to every widget in this pass.
		    	    	    				if (smsCount > 0) {
		    	    	    					remoteViews.setInt(R.id.widgetIcon, "setVisibility", View.VISIBLE);
		    	    	    				} else {
		    	    	    					remoteViews.setInt(R.id.widgetIcon, "setVisibility", View.INVISIBLE);
		    	    	    				}
				    	    	    		
		    	    	    				if (!showButton) {
		    	    	        				remoteViews.setInt(R.id.widgetButton, "setVisibility", View.VISIBLE);
		    	    	    				} 
		    	    	    				
		    	    	    				// Button sizes "45", "35" and "25" pick matching
		    	    	    				// drawables; any other value, including one not saved
		    	    	    				// by these preferences, uses the smallest one.
		    	    	    				if (buttonSize.equals("45")) {
		    	    	    					remoteViews.setImageViewResource(R.id.widgetButton, R.drawable.delete_button_4_5);
		    	    	    				} else if (buttonSize.equals("35")) {
		    	    	    					remoteViews.setImageViewResource(R.id.widgetButton, R.drawable.delete_button_3_5);
		    	    	    				} else if (buttonSize.equals("25")) {
		    	    	    					remoteViews.setImageViewResource(R.id.widgetButton, R.drawable.delete_button_2_5);
		    	    	    				} else {
		    	    	    					remoteViews.setImageViewResource(R.id.widgetButton, R.drawable.delete_button_1_5);
		    	    	    				}
		    	    	    				
		    	    	    				// Icon size chooses the drawable set, and icon mode
		    	    	    				// chooses between the "E" and "P" images. Any other
		    	    	    				// mode hides the fullscreen button with GONE, so it
		    	    	    				// takes up no space. The default size "15" falls
		    	    	    				// through to the last branch.
		    	    	    				if (iconSize.equals("45")) {
		    	    	    					if (displayMode.equals("E")) {
		    	    	    						remoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.note_content_4_5);
		    	    	    						remoteViews.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
		    	    	    					} else if (displayMode.equals("P")) {
		    	    	    						remoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.note_content_four_free_5);
		    	    	    						remoteViews.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
		    	    	    					} else {
		    	    	    						remoteViews.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
		    	    	    					}
		    	    	    				} else if (iconSize.equals("35")) {
		    	    	    					if (displayMode.equals("E")) {
		    	    	    						remoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.note_content_3_5);
		    	    	    						remoteViews.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
		    	    	    					} else if (displayMode.equals("P")) {
		    	    	    						remoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.note_content_four_free_3_5);
		    	    	    						remoteViews.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
		    	    	    					} else {
		    	    	    						remoteViews.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
		    	    	    					}
		    	    	    				} else if (iconSize.equals("25")) {
		    	    	    					if (displayMode.equals("E")) {
		    	    	    						remoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.note_content_2_5);
		    	    	    						remoteViews.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
		    	    	    					} else if (displayMode.equals("P")) {
		    	    	    						remoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.note_content_four_free_2_5);
		    	    	    						remoteViews.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
		    	    	    					} else {
		    	    	    						remoteViews.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
		    	    	    					}
		    	    	    				} else {
		    	    	    					if (displayMode.equals("E")) {
		    	    	    						remoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.note_content_1_5);
		    	    	    						remoteViews.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
		    	    	    					} else if (displayMode.equals("P")) {
		    	    	    						remoteViews.setImageViewResource(R.id.widgetFullscreenButton, R.drawable.note_content_four_free_1_5);
		    	    	    						remoteViews.setInt(R.id.widgetFullscreenButton, "setVisibility", View.VISIBLE);
		    	    	    					} else {
		    	    	    						remoteViews.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
		    	    	    					}
		    	    	    				}
		    	    	        			
		    	    	        		    // The stored font size must parse as an integer; it is
		    	    	        		    // used unchanged as the title's text size.
		    	    	        		    textSize = Integer.parseInt(widgetNote.getFontSize());
			    	    	        		remoteViews.setFloat(R.id.widgetTitle, "setTextSize", textSize.intValue());
		    	    	        		    
		    	    	        		    // Font color indexes 1 to 8 map to fixed colors. Index
		    	    	        		    // 0 and anything outside 1 to 8 choose white when the
		    	    	        		    // note color is "1" and black otherwise; for example,
		    	    	        		    // index 0 with note color "1" gives scWhite.
		    	    	        		    textColorIndex = Integer.parseInt(widgetNote.getFontColor()); 
		    	    	        		    remoteViews.setInt(R.id.widgetTitle, "setTextColor", textColorIndex.intValue() == 0 
		    	    	        		    		? Integer.parseInt(widgetNote.getColor()) == 1 ? resources.getColor(R.color.scWhite) : resources.getColor(R.color.scBlack) 
				        	        	        	: textColorIndex.intValue() == 1 ? resources.getColor(R.color.scRed)
				        	        	        	: textColorIndex.intValue() == 2 ? resources.getColor(R.color.blue_color)
				        	        	        	: textColorIndex.intValue() == 3 ? resources.getColor(R.color.scGreen)
				        	        	        	: textColorIndex.intValue() == 4 ? resources.getColor(R.color.yellow_color)
				        	        	        	: textColorIndex.intValue() == 5 ? resources.getColor(R.color.scOrange)
				        	        	        	: textColorIndex.intValue() == 6 ? resources.getColor(2131099682)
				        	        	        	: textColorIndex.intValue() == 7 ? resources.getColor(R.color.scWhite)
				        	        	        	: textColorIndex.intValue() == 8 ? resources.getColor(R.color.scBlack)
		    	    	        		    		: Integer.parseInt(widgetNote.getColor()) == 1 ? resources.getColor(R.color.scWhite) : resources.getColor(R.color.scBlack));
			    	    				} else {
		    	    	    				// For color "0" only the body click is wired, and it
		    	    	    				// opens the configure activity. Title, buttons and
		    	    	    				// reminder are not touched, and the creator and
		    	    	    				// reminder text are set to white.
		    	    	    				Intent intent = new Intent(context, ConfigureNoteWidgetActivity.class);
		    	    	    				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetNote.suffixId);
		    	    	    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	    	    				intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		    	    	    				remoteViews.setOnClickPendingIntent(R.id.widgetMain, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		    	    	    				
		    	    	    				remoteViews.setInt(R.id.widgetCreator, "setTextColor", Color.rgb(255, 255, 255));
		    	    	    				remoteViews.setInt(R.id.widgetReminder, "setTextColor", Color.rgb(255, 255, 255));
		    	    	    				// Background resource depends on the chosen opacity
		    	    	    				if (opacity.equals("0")) {
		    	    	    					remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", 2131099671);
		    	    	    				}
		    	    	    				if (opacity.equals("20")) {
		    	    	    					remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", 2131099672);
		    	    	    				}
		    	    	    				if (opacity.equals("40")) {
		    	    	    					remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", 2131099673);
		    	    	    				}
		    	    	    				if (opacity.equals("60")) {
		    	    	    					remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", 2131099674);
		    	    	    				}
		    	    	    				if (opacity.equals("80")) {
		    	    	    					remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", 2131099675);
		    	    	    				}
		    	    	    				if (opacity.equals("100")) {
		    	    	    					remoteViews.setInt(R.id.widgetMain, "setBackgroundResource", 2131099676);
		    	    	    				}
			    	    	    		}
	
				    					// Each widget id gets its own update, and only widgets
				    					// whose note had a non-empty color reach this point.
				    					appWidgetManagerSMSFed.updateAppWidget(appWidgetId, remoteViews);
			    					}		    	    	    	    	
		    	    	    }
		    	    	}
		    			// Moves on to the next provider class after all of the current provider's
		    			// widgets are done.
		    			idCounter ++;
	    	    	}
	        	}
	        }
		} catch (Exception e) {
			// The handler matches the others except for the message text, which adds an extra
			// separator before the stack-trace label.
			if (traceEnabled) {
				String strContent = "";
				StringWriter sw = new StringWriter();
				PrintWriter pWriter = new PrintWriter(sw); 

				try {
					strContent = readFile(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt");
				} catch (IOException ex) {
					strContent = "";
				}

				Date currentDate = new Date();
				if (strContent.length() > 0) {
					pWriter.print(strContent);
				} else {
					pWriter.println(dateFormat.format(currentDate) + " " 
							+ timeFormat.format(currentDate) 
							+ " (" + currentDate.getTime() 
							+ ")" + " - Trace for SmstoDesktopNotes begins...\n");
				}
				pWriter.println(dateFormat.format(currentDate) + " " 
						+ timeFormat.format(currentDate) 
						+ " (" + currentDate.getTime() 
						+ ")" + " - Rotation problem - "  
						+ " - Stacktrace : ");
				e.printStackTrace(pWriter);
				if (sw.toString().length() > 0) {

					try
					{
						// The same path and folder logic as in onStart; the file is fully replaced
						// with the copied history plus this entry.
						String path = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt";
						File file = new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/");
						file.mkdirs();
						FileWriter writeFile = new FileWriter(path);
						writeFile.write(sw.toString());
						writeFile.close();
					}
					catch (IOException ex)
					{
						//Handle exception
						e.printStackTrace();
					}
				}
			}
		}
	}
}
