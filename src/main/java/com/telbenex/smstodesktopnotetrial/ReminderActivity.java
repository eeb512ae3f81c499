package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * In this Activity, the user can set a reminder for this note,
 * or shift an existing reminder.
 *
 */
@SuppressWarnings("deprecation")
public class ReminderActivity extends Activity {
	
	// Screen identifiers for onActivityResult()
	static final int mSetRepetitionScreen = 1000;
	/**
	 * onActivityResult acts only on this request code; any other code falls to the default branch
	 * and is ignored.
	 */
	static final int mShiftReminderScreen = 2000;
	
	// The activity presents default reminder options, but the user selects 
	// the repetition for reminders explicitly set by date/time
	String reminder_repetition = "O";
	// The note appwidget id
	private int noteWidgetId = 0;
	
	// Reminder date/time formatters
	DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
	/**
	 * sdf and tf build the short date and time strings stored in remindervalue1 and
	 * remindervalue2; df formats the long date shown on the date button.
	 */
	DateFormat sdf = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
	DateFormat tf = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
	
	// Stores reminder date/time
	Calendar reminder_moment = Calendar.getInstance();
	
	// Buttons showing the chosen date, time and repetition
	Button repetitionButton;
	Button dateButton;
	Button timeButton;
	
	// Reminder data to be assigned to the note
	String reminder_type;
	/**
	 * These four fields travel together as the extras remindertype, remindervalue, remindervalue1
	 * and remindervalue2. remindertype is a repetition code ("O", "A", "5", "15", "30", "H", "D",
	 * "WD", "W", "M", "Y") or "" for no reminder. remindervalue is the firing time in epoch
	 * milliseconds as a string. remindervalue1 is a short date, or "" for a reminder before
	 * tomorrow. remindervalue2 is a short time.
	 */
	String reminder_value;
	String reminder_value1;
	String reminder_value2;
	
	// Reference to the Resources instance
	Resources res;
	// Reference to this context
	Context context;
	
	// Reminder preset durations
	String preset_reminder_duration_1;
	String preset_reminder_duration_2;
	String preset_reminder_duration_3;
	String preset_reminder_duration_4;
	
	/**
	 * Date picker for setting a reminder by date/time
	 */
	 DatePickerDialog.OnDateSetListener dateListener = new DateSetListener(this);
	 
	 /**
	 * Time picker for setting a reminder by date/time
	 */
	TimePickerDialog.OnTimeSetListener timeListener = new TimeSetListener(this);
	
	/**
	 * Handles the response of the ShiftReminder activity
	 */
	@Override
    public void onActivityResult(int requestCode,  int resultCode, Intent data) {
    	super.onActivityResult(requestCode,resultCode,data);  
    	switch(requestCode) {
			
			// Shift the reminder by an amount of time selected by the user
			case (mShiftReminderScreen) :
				
				// data is read only on RESULT_OK. ShiftReminder's cancel button just calls
				// finish(), which returns RESULT_CANCELED without data, and this activity then
				// stays open with its state unchanged.
				if (resultCode == RESULT_OK) {
	    			// Load the reminder data passed back through the intent
	    			reminder_type = data.getStringExtra("remindertype");
	        		// ShiftReminder sends back the remindertype it received, so only the moment
	        		// and its display strings change here.
	        		reminder_value = data.getStringExtra("remindervalue");
	        		reminder_value1 = data.getStringExtra("remindervalue1");
	        		reminder_value2 = data.getStringExtra("remindervalue2");
		    	     	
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
					
					// Finishing here passes ShiftReminder's result straight through to whichever
					// activity started this one.
					finish();
		    	}
				
				break;
				
			default :
					
				break;
			
    	}
    }
	
	/**
	 * Reminder will be set by choosing its repetition
	 * @param view A reference to the triggered button instance
	 */
	public void chooseRepetitionClick(View view) {
		
		// Reference to the RepeatDialog
		RepeatDialog dialog;
		
		// Open the dialog
		dialog =  new RepeatDialog(context, reminder_repetition, new RepeatLabelUpdater(this));		
		dialog.show();
		
	}
	
	/**
	 * Reminder will be set by choosing the date
	 * @param view A reference to the triggered button instance
	 */
	public void chooseDateClick(View view) {		
	   	  
		// Calendar.MONTH is zero-based, the same as DatePickerDialog's month argument, so no
		// offset is applied.
		new DatePickerDialog(this, dateListener, reminder_moment.get(Calendar.YEAR),
		            reminder_moment.get(Calendar.MONTH), reminder_moment.get(Calendar.DAY_OF_MONTH)).show();
				
	}
	
	/**
	 * Reminder will be set by choosing the time
	 * @param view A reference to the triggered button instance
	 */
	public void chooseTimeClick(View view) {
		
		// The final true selects the 24-hour picker layout whatever the locale.
		new TimePickerDialog(this, timeListener, reminder_moment.get(Calendar.HOUR_OF_DAY), reminder_moment.get(Calendar.MINUTE), true).show();			
		
	}
	
	/**
	 * Shift the reminder by a user-selected amount of time
	 * @param view A reference to the triggered button instance
	 */
	public void BtnShiftReminderClick(View view) {
		
		// Create the intent for the ShiftReminder activity
		Intent i = new Intent();
		
		// Target the ShiftReminder activity
		i.setClassName(context, "com.telbenex.smstodesktopnotetrial.ShiftReminder");
		
		// Pass the current reminder data to the reminder
		i.putExtra("appwidgetid",String.valueOf(noteWidgetId));
	    // ShiftReminder parses remindervalue with Long.parseLong, so this button must only be
	    // reachable while a reminder exists; onCreate hides it when remindertype is "".
	    i.putExtra("remindertype",reminder_type);
	    i.putExtra("remindervalue",reminder_value);
	    i.putExtra("remindervalue1",reminder_value1);
	    i.putExtra("remindervalue2",reminder_value2);
		
		startActivityForResult(i,mShiftReminderScreen);
		
	}
	
	/**
	 * Sets a one-time reminder after a short amount of time
	 * @param time The time, in seconds, of how much time to wait to trigger the reminder
	 */
	private void setOnetimeReminder(int time) {
		
		// The request code noteWidgetId identifies this note's alarm. PendingIntent matching
		// ignores extras, so the cancel paths find the same alarm by building an equal intent with
		// the same request code. Notes without a widget id all share code 0.
		Date reminder_date;
		
		// Set the alarm which will trigger the reminder notification using an AlarmManager
		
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

		// One second is added before conversion. Example: the 15-minute preset gives 900 + 1 = 901
		// seconds.
		Calendar correctedCal = DateTimeParser.fromSeconds(time+1);		
		
		// firingTime goes into remindervalue, which ShiftReminder later reads to open its pickers
		// at this instant.
		long firingTime = correctedCal.getTimeInMillis();
		reminder_date = correctedCal.getTime();
		
    	// Set the alarm	    	 
		alarmManager.set(AlarmManager.RTC_WAKEUP, firingTime, pendingIntent);
		
		// The note repetition will be once
		reminder_type = "O";
		
		// Reminder values
		reminder_value = String.valueOf(firingTime);
		// Preset reminders always leave the date part empty, so only the time is displayed even
		// when the delay crosses midnight.
		reminder_value1 = "";
		reminder_value2 = tf.format(reminder_date);
		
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
	
	/**
	 * Stops an existing reminder from being triggered
	 * @param view A reference to the triggered button instance
	 */
	public void BtnCancelReminderClick(View view) {
		
		// Set the intent which will be broadcast when the reminder alarm is activated
		Intent myIntent = new Intent(context, AlarmAction.class);

		// Pass the note appwidgetid in a string to the receiver
		myIntent.putExtra("widgetid",String.valueOf(noteWidgetId));

		// The PendingIntent will call the receiver, AlarmAction
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				noteWidgetId,
				myIntent,
				PendingIntent.FLAG_ONE_SHOT);

		// This cancel matches the alarm set for this note because the intent has the same receiver
		// and request code. The empty remindertype that follows tells onCreate there is no
		// reminder.
		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

		// Cancel the pending intent and reminder
		alarmManager.cancel(pendingIntent);

		// Set the empty reminder data
		reminder_type = "";
		reminder_value = "";
		reminder_value1 = "";
		reminder_value2 = "";

		// Data for the outgoing intent, to communicate the reminder changes
		// to the NoteEditActivity or NotesBrowseActivity
		Intent passIntent = new Intent();

		// Pass the reminder data into the intent
		passIntent.putExtra("remindertype",reminder_type);
		passIntent.putExtra("remindervalue",reminder_value);
		passIntent.putExtra("remindervalue1",reminder_value1);
		passIntent.putExtra("remindervalue2",reminder_value2);

		// Set the result to OK, passing the intent back to the parent activity
		setResult(RESULT_OK, passIntent);
		
		// Display toast
		Toast.makeText(this, res.getString(R.string.reminder_cancelled), Toast.LENGTH_SHORT).show();
		
		finish();
		
	}
	
	/**
	 * Sets a reminder using a chosen date/time
	 * @param view A reference to the triggered button instance
	 */
	public void BtnRemindDefinedMomentClick(View view) {
		
		// Set the intent which will be broadcast when the reminder alarm is activated
		Intent myIntent_cancel = new Intent(context, AlarmAction.class);

		// Pass the note appwidgetid in a string to the receiver
		myIntent_cancel.putExtra("widgetid",String.valueOf(noteWidgetId));

		// The PendingIntent will call the receiver, AlarmAction
		PendingIntent pendingIntent_cancel = PendingIntent.getBroadcast(context,
				noteWidgetId,
				myIntent_cancel,
				PendingIntent.FLAG_ONE_SHOT);

		// The note's existing alarm stays until a new moment is accepted below, where it is
		// cancelled and the new one set. If the moment is rejected, the activity stays open.
		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

		
		// Set the intent which will be broadcast when the reminder alarm is activated
    	Intent myIntent = new Intent(context, AlarmAction.class);

    	// Pass the note appwidgetid in a string to the receiver
    	myIntent.putExtra("widgetid",String.valueOf(noteWidgetId));

    	// The PendingIntent will call the receiver, AlarmAction
    	PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
    			noteWidgetId,
    			myIntent,
    			PendingIntent.FLAG_ONE_SHOT);

    	// Calculate the time difference
    	 	
    	Calendar currentCal = Calendar.getInstance();
    	// tomorrowCal is midnight at the start of the next day.
    	Calendar tomorrowCal = Calendar.getInstance();
    	tomorrowCal.setTime(currentCal.getTime());
    	tomorrowCal.set(Calendar.HOUR_OF_DAY, 0);
    	tomorrowCal.set(Calendar.MINUTE, 0);
    	tomorrowCal.set(Calendar.SECOND, 0);
    	tomorrowCal.set(Calendar.MILLISECOND, 0);
    	tomorrowCal.add(Calendar.DAY_OF_MONTH, 1);

    	Calendar reminderCal = Calendar.getInstance();
    	// A copy is used so that adding a repetition step below leaves reminder_moment untouched,
    	// and a second tap starts again from the picked moment.
    	reminderCal.setTime(reminder_moment.getTime());
    	
    	// Check if the reminder datetime has already passed
    	long timeDifference = reminderCal.getTimeInMillis() - currentCal.getTimeInMillis();
    	long timeDifference_tomorrow = reminderCal.getTimeInMillis() - tomorrowCal.getTimeInMillis();
    	// A moment equal to now is accepted; only strictly past moments reach the else branch.
    	if (timeDifference >= 0) {

    		// Set the one time alarm
    		alarmManager.cancel(pendingIntent_cancel);
    		alarmManager.set(AlarmManager.RTC_WAKEUP, reminderCal.getTimeInMillis(), pendingIntent);
    		
    		// Set all the reminder saving and display variables
    		reminder_type = reminder_repetition;
    		reminder_value = String.valueOf(reminderCal.getTimeInMillis());	
    		// For reminders before tomorrow, set reminder date display value to empty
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
    	// If the desired time is not in the future, no reminder will be set 
    	// only in the case of one-time repetition
    	else {
    		// For repeating reminders, move the moment forward by one repetition
    		if ((!reminder_repetition.equals("O")) && (!reminder_repetition.equals("A"))) {
    		
    			// Stretch reminder set time
    			if (reminder_repetition.equals("5")) {
    				reminderCal.add(Calendar.MINUTE, 5);	        			
    			}
    			if (reminder_repetition.equals("15")) {
    				reminderCal.add(Calendar.MINUTE, 15);	        			
    			}
    			if (reminder_repetition.equals("30")) {
    				reminderCal.add(Calendar.MINUTE, 30);	        			
    			}
    			if (reminder_repetition.equals("H")) {
    				reminderCal.add(Calendar.HOUR_OF_DAY, 1);	        			
    			}
    			if (reminder_repetition.equals("D")) {
    				reminderCal.add(Calendar.DAY_OF_MONTH, 1);	        			
    			}
    			if (reminder_repetition.equals("WD")) {
    				// Weekday steps skip the weekend: Friday +3 and Saturday +2 both land on
    				// Monday, and any other day adds 1 (Sunday to Monday).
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
    			if (reminder_repetition.equals("W")) {
    				reminderCal.add(Calendar.DAY_OF_MONTH, 7);	        			
    			}
    			if (reminder_repetition.equals("M")) {
    				// Calendar.add clamps to the end of a shorter month; for example, 31 January
    				// plus one month gives the last day of February.
    				reminderCal.add(Calendar.MONTH, 1);	        			
    			}
    			if (reminder_repetition.equals("Y")) {
    				reminderCal.add(Calendar.YEAR, 1);	        			
    			}
    			
    			// Check again
    			timeDifference = reminderCal.getTimeInMillis() - currentCal.getTimeInMillis(); 
    			timeDifference_tomorrow = reminderCal.getTimeInMillis() - tomorrowCal.getTimeInMillis();	
    			if (timeDifference >= 0) {
	    			
    				// Set the alarm
	        		alarmManager.cancel(pendingIntent_cancel);
	        		alarmManager.set(AlarmManager.RTC_WAKEUP, reminderCal.getTimeInMillis(), pendingIntent);
		    			
			    	// Set all the reminder saving and display variables
			    	reminder_type = reminder_repetition;
			    	reminder_value = String.valueOf(reminderCal.getTimeInMillis());
			    	// For reminders before tomorrow, set reminder date display value to empty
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
	    		// If the desired time is not in the future, no reminder will be set
		        else {
		        	Toast.makeText(this, res.getString(R.string.date_in_past), Toast.LENGTH_SHORT).show();
			    }
    			    		  
    		}
    		// If none of the above conditions are met, inform that date is in the past
    		else {
    			Toast.makeText(this, res.getString(R.string.date_in_past), Toast.LENGTH_SHORT).show();
    		}
    	}
	    

	}
	
	/**
	 * Sets a one-time reminder on the first preset duration
	 * @param view A reference to the triggered button instance
	 */
	public void BtnRemindOnce1Click(View view) {
		
		// Convert from minutes to seconds
		int time = Integer.parseInt(preset_reminder_duration_1) * 60;
		
		// Set the one-time reminder
		setOnetimeReminder(time);
	}
	
	/**
	 * Sets a one-time reminder on the second preset duration
	 * @param view A reference to the triggered button instance
	 */
	public void BtnRemindOnce2Click(View view) {
		
		// Convert from minutes to seconds
		int time = Integer.parseInt(preset_reminder_duration_2) * 60;
		
		// Sets a one-time reminder
		setOnetimeReminder(time);
	}
	
	/**
	 * Sets a one-time reminder on the third preset duration
	 * @param view A reference to the triggered button instance
	 */
	public void BtnRemindOnce3Click(View view) {
		
		// Convert from hours to seconds
		int time = Integer.parseInt(preset_reminder_duration_3) * 60 * 60;
		
		// Sets a one-time reminder
		setOnetimeReminder(time);
	}
	
	/**
	 * Sets a one-time reminder on the fourth preset duration
	 * @param view A reference to the triggered button instance
	 */
	public void BtnRemindOnce4Click(View view) {
		
		// Convert from hours to seconds
		int time = Integer.parseInt(preset_reminder_duration_4) * 60 * 60;
		
		// Sets a one-time reminder
		setOnetimeReminder(time);
	}
	
    /**
     * Precondition: the starting intent must carry remindertype (possibly ""), because it is
     * compared with equals() without a null check. A missing appwidgetid is tolerated:
     * parseInt(null) throws NumberFormatException, which maps the id to 0.
     */
    @Override    
    public void onCreate(Bundle savedInstanceState) {      
     super.onCreate(savedInstanceState);    

     setContentView(R.layout.reminder);

     res = getResources();
     context = this;
     
     // The trial expires at a fixed moment; once it has passed, exit this activity
     Calendar expiry_date = Calendar.getInstance();
     // compareTo returns 1 only when now is after this fixed instant. finish() does not end
     // onCreate, so the remaining setup still runs before the activity closes.
     expiry_date.setTimeInMillis(1567227673822L);
     if (Calendar.getInstance().compareTo(expiry_date) == 1) {
    	// Exit 
    	Toast.makeText(this, res.getString(R.string.application_expired), Toast.LENGTH_LONG).show();
     	finish();
     } 
     
     // The default preset values
     SharedPreferences preset_prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
     // The values are read from the default preferences, with defaults if they are not set
     preset_reminder_duration_1 = preset_prefs.getString(res.getString(R.string.key_preset_reminder_duration_1), "15");
     // Presets are stored as strings. The first two are minutes and the last two hours, for
     // example "3" hours becomes 3 * 60 * 60 = 10800 seconds. The click handlers parse them with
     // Integer.parseInt, which throws on a non-numeric value.
     preset_reminder_duration_2 = preset_prefs.getString(res.getString(R.string.key_preset_reminder_duration_2), "30");
     preset_reminder_duration_3 = preset_prefs.getString(res.getString(R.string.key_preset_reminder_duration_3), "1");
     preset_reminder_duration_4 = preset_prefs.getString(res.getString(R.string.key_preset_reminder_duration_4), "3");

     // TextView will display the current reminder parameters
     TextView reminder_text = (TextView) findViewById(R.id.remindercurrent);

     // Controls
    Button preset1 = (Button) findViewById(R.id.preset_reminder_duration_1);
    Button preset2 = (Button) findViewById(R.id.preset_reminder_duration_2);
    Button preset3 = (Button) findViewById(R.id.preset_reminder_duration_3);
    Button preset4 = (Button) findViewById(R.id.preset_reminder_duration_4);
    Button cancel = (Button) findViewById(R.id.ReminderCancel);
    Button set = (Button) findViewById(R.id.ReminderSet);
    Button shift = (Button) findViewById(R.id.ReminderShift);
    Button remind = (Button) findViewById(R.id.ReminderRemind);
    
    dateButton = (Button) findViewById(R.id.chooseDate);
    timeButton = (Button) findViewById(R.id.chooseTime);
    repetitionButton = (Button) findViewById(R.id.chooseHabit);
    
    // Display the current date and time 
    Date current_date = new Date();
    // Both buttons start at the current moment, matching reminder_moment, which is also
    // initialised to now.
    dateButton.setText(df.format(current_date));
    timeButton.setText(tf.format(current_date));
    
    // The preset habit will be once only 
    repetitionButton.setText(res.getString(R.string.reminder_once));
    
    // Display the preset values
    preset1.setText(String.format(res.getString(R.string.remind_in_minutes), preset_reminder_duration_1));	    
    preset2.setText(String.format(res.getString(R.string.remind_in_minutes), preset_reminder_duration_2));
    preset3.setText(String.format(res.getString(R.string.remind_in_hours), preset_reminder_duration_3));
    preset4.setText(String.format(res.getString(R.string.remind_in_hours), preset_reminder_duration_4));
    
    // Identify the note, which will be passed to the alarm
    try {noteWidgetId = Integer.parseInt(getIntent().getStringExtra("appwidgetid"));}
	catch (NumberFormatException e) {
		// No widget id passed
		noteWidgetId = 0;
	}
	
	// Read intent extras to reconstruct the previous reminder parameters
	 reminder_type = getIntent().getStringExtra("remindertype");
	 reminder_value = getIntent().getStringExtra("remindervalue");
	 reminder_value1 = getIntent().getStringExtra("remindervalue1");
	 reminder_value2 = getIntent().getStringExtra("remindervalue2");
	 
	 // String that will contain the current reminder parameters	 
	 String currentReminder;
		
	 // Set the current value reminder parameters 
	 if (!reminder_type.equals("")) {
		 		 
		 String from_string = "";
		 String repeat_string;
		 
		 // Means once only
		 if (reminder_type.equals("O")) {	
			 repeat_string = res.getString(R.string.reminder_once);
			}
		 // Means after save
		 else if (reminder_type.equals("A")) {
			 repeat_string = res.getString(R.string.reminder_after_save);
			}
		 else {
		 	repeat_string = "";
		 	if (reminder_type.equals("5")) {
		 		repeat_string = res.getString(R.string.repeat_every_5_minutes);		 			
		 	}
		 	if (reminder_type.equals("15")) {
		 		repeat_string = res.getString(R.string.repeat_every_15_minutes);		 			
		 	}
		 	if (reminder_type.equals("30")) {
		 		repeat_string = res.getString(R.string.repeat_every_30_minutes);		 			
		 	}
		 	if (reminder_type.equals("H")) {
		 		repeat_string = res.getString(R.string.repeat_hourly);		 			
		 	}
		 	if (reminder_type.equals("D")) {
		 		repeat_string = res.getString(R.string.repeat_daily);		 			
		 	}
		 	if (reminder_type.equals("WD")) {
		 		repeat_string = res.getString(R.string.repeat_weekdays);		 			
		 	}
		 	if (reminder_type.equals("W")) {
		 		repeat_string = res.getString(R.string.repeat_weekly);		 			
		 	}
		 	if (reminder_type.equals("M")) {
		 		repeat_string = res.getString(R.string.repeat_monthly);		 			
		 	}
		 	if (reminder_type.equals("Y")) {
		 		repeat_string = res.getString(R.string.repeat_yearly);		 			
		 	}
		 	// Only repeating codes get the "from" prefix; "O" and "A" leave from_string empty.
		 	from_string = res.getString(R.string.reminder_from) + " ";
		 	
		 }
		 // Form the current reminder display string
		 currentReminder = res.getString(R.string.reminder) + " " + reminder_value1 + " " + reminder_value2 + " (" + from_string + repeat_string + ")";
	 }
	 else {
		 // If no previous reminder existed
		 currentReminder = res.getString(R.string.no_current_reminder);
	 }
		 
	 // Display the current reminder
	 reminder_text.setText(currentReminder);

	    // Without an existing reminder, hide the shift controls; otherwise hide the set button
	    if (reminder_type.equals("")) {
	    	// Shifting needs an existing reminder, and ShiftReminder cannot parse an empty
	    	// remindervalue.
	    	shift.setVisibility(View.GONE);
	    	remind.setVisibility(View.GONE);
	    }
	    else {
	     	set.setVisibility(View.GONE);
	    }
	    
        // Add padding to relevant buttons
        preset1.setPadding(20, 0, 0, 0);
        preset2.setPadding(20, 0, 0, 0);
        preset3.setPadding(20, 0, 0, 0);
        preset4.setPadding(20, 0, 0, 0);
        cancel.setPadding(20, 0, 0, 0);
        set.setPadding(20, 0, 0, 0);
        
        // Increase button heights for high resolution
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // heightPixels counts physical pixels, and setHeight also takes pixels, so the 80-pixel
        // height does not scale with screen density.
        if (metrics.heightPixels >= 800) {
            	// Increase button height to accomodate higher screen resolution
            preset1.setHeight(80);
            preset2.setHeight(80);
            preset3.setHeight(80);
            preset4.setHeight(80);	                    		
            dateButton.setHeight(80);
            timeButton.setHeight(80);
            
       	  	repetitionButton.setHeight(80);

       	  	cancel.setHeight(80);
            set.setHeight(80);
      
        }
  		        
    }
}
