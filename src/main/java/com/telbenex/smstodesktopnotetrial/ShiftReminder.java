package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This Activity shifts an existing note reminder to a newly chosen date/time.
 *
 */
@SuppressWarnings("deprecation")
public class ShiftReminder extends Activity {

	// The note appwidget id
	private int noteWidgetId = 0;
	
	// Reminder data to be assigned to the note
	String reminder_type;
	/**
	 * The incoming reminder_type is sent back unchanged, so a shift moves the moment but keeps the
	 * repetition.
	 */
	String reminder_value;
	String reminder_value1;
	String reminder_value2;
	
	// Reminder date/time formatters
	DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
	DateFormat sdf = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
	DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
	
	// Stores reminder date/time
	Calendar reminder_moment = Calendar.getInstance();
	
	// Reference to the Resources instance
	Resources res;
	// Reference to this context
	Context context;
	
	// Buttons showing the chosen date and time
	Button dateButton;
	Button timeButton;
	
	/**
	 * Reminder will be set by choosing the date
	 * @param view A reference to the triggered button instance
	 */
	public void chooseDateClick(View view) {		
	   	  
		new DatePickerDialog(this, dateListener, reminder_moment.get(Calendar.YEAR),
		            reminder_moment.get(Calendar.MONTH), reminder_moment.get(Calendar.DAY_OF_MONTH)).show();
				
	}
	
	/**
	 * Reminder will be set by choosing the time
	 * @param view A reference to the triggered button instance
	 */
	public void chooseTimeClick(View view) {
		
		new TimePickerDialog(this, timeListener, reminder_moment.get(Calendar.HOUR_OF_DAY), reminder_moment.get(Calendar.MINUTE), true).show();			
		
	}
	
	/**
	 * Cancels the whole process, leaving the reminder state unchanged
	 * @param view A reference to the triggered button instance
	 */
	public void BtnCancelReminderClick(View view) {
		
		// Just end the activity
		finish();
		
	}
	
	/**
	 * Sets a reminder using a chosen date/time
	 * @param view A reference to the triggered button instance
	 */
	public void BtnRemindDefinedMomentClick(View view) {
		
    	// Set the intent which will be broadcast when the reminder alarm is activated
    	Intent myIntent = new Intent(context, AlarmAction.class);

    	// Pass the note appwidgetid in a string to the receiver
    	myIntent.putExtra("widgetid",String.valueOf(noteWidgetId));

    	// The PendingIntent will call the receiver, AlarmAction
    	PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
    			noteWidgetId,
    			myIntent,
    			PendingIntent.FLAG_ONE_SHOT);

    	// Now the alarm manager will send the pending intent at the specified running time 
    	AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
    	    	
    	// The new alarm uses the same receiver and request code as the note's existing one, so
    	// AlarmManager.set replaces that alarm rather than adding a second.
    	Calendar currentCal = Calendar.getInstance();
    	// tomorrowCal is midnight at the start of the next day. It decides whether the display
    	// string needs a date.
    	Calendar tomorrowCal = Calendar.getInstance();
    	tomorrowCal.setTime(currentCal.getTime());
    	tomorrowCal.set(Calendar.HOUR_OF_DAY, 0);
    	tomorrowCal.set(Calendar.MINUTE, 0);
    	tomorrowCal.set(Calendar.SECOND, 0);
    	tomorrowCal.set(Calendar.MILLISECOND, 0);
    	tomorrowCal.add(Calendar.DAY_OF_MONTH, 1);

    	Calendar reminderCal = Calendar.getInstance();
    	reminderCal.setTime(reminder_moment.getTime());

    	// Check if the reminder datetime has already passed
    	long timeDifference = reminderCal.getTimeInMillis() - currentCal.getTimeInMillis();
    	long timeDifference_tomorrow = reminderCal.getTimeInMillis() - tomorrowCal.getTimeInMillis();
    	// A moment equal to now is accepted. If the moment is rejected, nothing is scheduled and
    	// the existing alarm stays in place.
    	if (timeDifference >= 0) {

    		// Set the one time alarm
    		alarmManager.set(AlarmManager.RTC_WAKEUP, reminderCal.getTimeInMillis(), pendingIntent);

    		// Set all the reminder saving and display variables
    		reminder_value = String.valueOf(reminderCal.getTimeInMillis());	
    		// Example: at 14:00, a shift to 18:00 today gives remindervalue1 "" and remindervalue2
    		// "18:00"; a later day also gets the short date.
    		if (timeDifference_tomorrow >= 0) {
	        	reminder_value1 = sdf.format(reminderCal.getTime());
        	}
        	else {
        		reminder_value1 = "";	
        	}
	        reminder_value2 = tf.format(reminderCal.getTime());

	        // Intent to be sent back to the note edit or browse activities
	     	Intent passIntent = new Intent();
	        		
	        // Pass the modified reminder data back to the note edit or browse activities
	     	passIntent.putExtra("remindertype",reminder_type);
	     	passIntent.putExtra("remindervalue",reminder_value);
	     	passIntent.putExtra("remindervalue1",reminder_value1);
	     	passIntent.putExtra("remindervalue2",reminder_value2);
	     				    		
	     	// Finish the activity and send the intent back
	     	setResult(RESULT_OK, passIntent);
		
	     	// Display toast
			Toast.makeText(this, res.getString(R.string.reminder_set), Toast.LENGTH_SHORT).show();
			
	     	finish();
    	}
    	// If the desired time is not in the future, no reminder will be set only in the case of one-time repetition
    	else {
    		// For repeating reminders, move the moment forward by one repetition
    		if ((!reminder_type.equals("O")) && (!reminder_type.equals("A"))) {
    		
    			// Stretch reminder set time
    			if (reminder_type.equals("5")) {
    				reminderCal.add(Calendar.MINUTE, 5);	        			
    			}
    			if (reminder_type.equals("15")) {
    				reminderCal.add(Calendar.MINUTE, 15);	        			
    			}
    			if (reminder_type.equals("30")) {
    				reminderCal.add(Calendar.MINUTE, 30);	        			
    			}
    			if (reminder_type.equals("H")) {
    				reminderCal.add(Calendar.HOUR_OF_DAY, 1);	        			
    			}
    			if (reminder_type.equals("D")) {
    				reminderCal.add(Calendar.DAY_OF_MONTH, 1);	        			
    			}
    			if (reminder_type.equals("WD")) {
    				// Friday +3 and Saturday +2 both land on Monday; any other day adds 1.
    				if (reminderCal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
    					reminderCal.add(Calendar.DAY_OF_MONTH, 3);	
    				}
    				else if (reminderCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) { 					
    					reminderCal.add(Calendar.DAY_OF_MONTH, 2);		    				
    				}
	    			else {
	    				reminderCal.add(Calendar.DAY_OF_MONTH, 1);	
	    			}   			
    			}
    			if (reminder_type.equals("W")) {
    				reminderCal.add(Calendar.DAY_OF_MONTH, 7);	        			
    			}
    			if (reminder_type.equals("M")) {
    				// Calendar.add clamps to a shorter month's last day; for example, 31 January
    				// becomes the end of February.
    				reminderCal.add(Calendar.MONTH, 1);	        			
    			}
    			if (reminder_type.equals("Y")) {
    				reminderCal.add(Calendar.YEAR, 1);	        			
    			}
    			
    			// Check again
    			timeDifference = reminderCal.getTimeInMillis() - currentCal.getTimeInMillis(); 
    			timeDifference_tomorrow = reminderCal.getTimeInMillis() - tomorrowCal.getTimeInMillis();	
    			// If one step is not enough, no further steps are tried and the moment is reported
    			// as past.
    			if (timeDifference >= 0) {
	    			
    				// Set the alarm
	        		alarmManager.set(AlarmManager.RTC_WAKEUP, reminderCal.getTimeInMillis(), pendingIntent);
		    			
			    	// Set all the reminder saving and display variables
			    	reminder_value = String.valueOf(reminderCal.getTimeInMillis());
			    	if (timeDifference_tomorrow >= 0) {
			    		reminder_value1 = sdf.format(reminderCal.getTime());
			    	}
			    	else {
	        			reminder_value1 = "";	
			        }
			    	reminder_value2 = tf.format(reminderCal.getTime());
		    			
			    	// Intent to be sent back to the note edit or browse activities
			        Intent passIntent = new Intent();
		        		
			        // Pass the modified reminder data back to the note edit or browse activities
			        passIntent.putExtra("remindertype",reminder_type);
			        passIntent.putExtra("remindervalue",reminder_value);
			        passIntent.putExtra("remindervalue1",reminder_value1);
			        passIntent.putExtra("remindervalue2",reminder_value2);
			     				    		
			       	// Finish the activity and send the intent back
			        setResult(RESULT_OK, passIntent);
		        		
			      // Display toast
					Toast.makeText(this, res.getString(R.string.reminder_set), Toast.LENGTH_SHORT).show();
	
			        finish();
		    	}  	
	    		else {
	        // If the desired time is still not in the future, no reminder will be set
	        
		        	Toast.makeText(this, res.getString(R.string.date_in_past), Toast.LENGTH_SHORT).show();
			    }
    			    		  
    		}
    		else {
    			Toast.makeText(this, res.getString(R.string.date_in_past), Toast.LENGTH_SHORT).show();
    		}
    	}
	}
	
	/**
	 * Date picker for setting a reminder by date/time
	 */
    DatePickerDialog.OnDateSetListener dateListener =
		    new DatePickerDialog.OnDateSetListener() {

		        public void onDateSet(DatePicker view, int year, int monthOfYear,
		                int dayOfMonth) {
		
		        	// The time of day already in reminder_moment is kept; only the date fields
		        	// change.
		        	reminder_moment.set(Calendar.YEAR, year);
		        	reminder_moment.set(Calendar.MONTH, monthOfYear);
		        	reminder_moment.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		        	
		        	String default_reminder_date = df.format(reminder_moment.getTime()); 
		        	dateButton.setText(default_reminder_date);
	
		    }
	};
	
	/**
	 * Time picker for setting a reminder by date/time
	 */
	TimePickerDialog.OnTimeSetListener timeListener =
			new TimePickerDialog.OnTimeSetListener() {
	
				public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
				
				// Seconds are zeroed so the alarm lands on the picked minute; milliseconds keep
				// their previous value.
				reminder_moment.set(Calendar.HOUR_OF_DAY, hourOfDay);
				reminder_moment.set(Calendar.MINUTE, minutes);
				reminder_moment.set(Calendar.SECOND, 0);
			
				String default_reminder_time = tf.format(reminder_moment.getTime()); 
				timeButton.setText(default_reminder_time);
				
			}
	};
	
    @Override    
    public void onCreate(Bundle savedInstanceState) {      
     // Precondition: remindertype and remindervalue must be present, and remindervalue must be
     // epoch milliseconds as a numeric string. Otherwise Long.parseLong or equals() throws and the
     // activity fails to start.
     super.onCreate(savedInstanceState);    

     setContentView(R.layout.shift_reminder);

     res = getResources();
     context = this;
     
     // Previous intent extras and default values for reminder parameters
     String old_reminder_type;
     String old_reminder_value;
     String old_reminder_value1;
     String old_reminder_value2;
  	
     // TextView will display the current reminder parameters
     TextView reminder_text = (TextView) findViewById(R.id.remindercurrent);
     
	// Enable controls
    Button cancel = (Button) findViewById(R.id.ReminderCancel);
    Button set_new = (Button) findViewById(R.id.ReminderSet);
     	
    dateButton = (Button) findViewById(R.id.chooseDate);
    timeButton = (Button) findViewById(R.id.chooseTime);
     
    // Identify the note, which will be passed to the alarm
    try {noteWidgetId = Integer.parseInt(getIntent().getStringExtra("appwidgetid"));}
	catch (NumberFormatException e) {
		// No widget id passed
		noteWidgetId = 0;
	}
	
	// Read intent extras to reconstruct the previous reminder parameters
	 old_reminder_type = getIntent().getStringExtra("remindertype");
	 old_reminder_value = getIntent().getStringExtra("remindervalue");
	 old_reminder_value1 = getIntent().getStringExtra("remindervalue1");
	 old_reminder_value2 = getIntent().getStringExtra("remindervalue2");
	 
	 // String that will contain the current reminder parameters	 
	 String currentReminder;
    
	// Set reminder data - at this point, a reminder should exist
    reminder_type = old_reminder_type;
    reminder_value = old_reminder_value;
    reminder_value1 = old_reminder_value1;
    reminder_value2 = old_reminder_value2;
    
    // Display the current reminder date and time 
    Date reminder_moment_date = new Date(Long.parseLong(reminder_value));
    
    // The buttons and reminder_moment both start from the stored moment. Confirming without
    // changes re-sets the same instant, which is accepted only if it is not yet past.
    dateButton.setText(df.format(reminder_moment_date));   
    timeButton.setText(tf.format(reminder_moment_date));
    
    // Set reminder date/time moment	    	 
    reminder_moment.setTimeInMillis(Long.parseLong(reminder_value));
 
    // Set the current value reminder parameters 
    if (!old_reminder_type.equals("")) {
    	 
    	// If a reminder is already set
		 String from_string = "";
    	 String repeat_string;
		 
		 if (old_reminder_type.equals("O")) {	
			 repeat_string = res.getString(R.string.reminder_once);
			}		 
		 else if (old_reminder_type.equals("A")) {
    		 repeat_string = res.getString(R.string.reminder_after_save);
			}
		 else {
		 	repeat_string = "";
		 	if (old_reminder_type.equals("5")) {
		 		repeat_string = res.getString(R.string.repeat_every_5_minutes);		 			
		 	}
		 	if (old_reminder_type.equals("15")) {
		 		repeat_string = res.getString(R.string.repeat_every_15_minutes);		 			
		 	}
		 	if (old_reminder_type.equals("30")) {
		 		repeat_string = res.getString(R.string.repeat_every_30_minutes);		 			
		 	}
		 	if (old_reminder_type.equals("H")) {
		 		repeat_string = res.getString(R.string.repeat_hourly);		 			
		 	}
		 	if (old_reminder_type.equals("D")) {
		 		repeat_string = res.getString(R.string.repeat_daily);		 			
		 	}
		 	if (old_reminder_type.equals("WD")) {
		 		repeat_string = res.getString(R.string.repeat_weekdays);		 			
		 	}
		 	if (old_reminder_type.equals("W")) {
		 		repeat_string = res.getString(R.string.repeat_weekly);		 			
		 	}
		 	if (old_reminder_type.equals("M")) {
		 		repeat_string = res.getString(R.string.repeat_monthly);		 			
		 	}
		 	if (old_reminder_type.equals("Y")) {
		 		repeat_string = res.getString(R.string.repeat_yearly);		 			
		 	}
		 	// Only repeating codes get the "from" prefix; "O" and "A" leave from_string empty.
		 	from_string = res.getString(R.string.reminder_from) + " ";
		}
		 	
		// Form the current reminder display string
	 	currentReminder = res.getString(R.string.reminder) + " " + old_reminder_value1 + " " + old_reminder_value2 + " (" + from_string + repeat_string + ")";
 	}
		else {
			// If no previous reminder existed - not possible in this Activity
			currentReminder = res.getString(R.string.no_current_reminder);
		}
		
	 // Display the current reminder
	 reminder_text.setText(currentReminder);
	   
	    
	    // Add padding to the buttons
        cancel.setPadding(20, 0, 0, 0);
        set_new.setPadding(20, 0, 0, 0);
                
        // Increase button heights for high resolution
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // heightPixels and setHeight are both in physical pixels, so 80 does not scale with
        // density.
        if (metrics.heightPixels >= 800) {
            	// Increase button height to accomodate higher screen resolution	                    		
            dateButton.setHeight(80);
            timeButton.setHeight(80);            	  	

            cancel.setHeight(80);
            set_new.setHeight(80);
        }
  		        
    }
    
}
