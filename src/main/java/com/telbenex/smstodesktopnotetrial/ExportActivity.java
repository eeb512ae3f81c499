/*
 * Collects export settings for the notes table and starts an ExportTask. onCreate builds a dated
 * CSV file name, creates the app folder on external storage, and fills the path, name, destination
 * and email fields; two spinners, with listeners given this activity, choose the file type and the
 * export mode. BtnStartClick takes the destination from a different field for each mode, and
 * startExport checks it, counts the rows of SMSFDNOTES and passes everything to ExportTask. Modes
 * other than 0 and 1 show a dialog and export nothing while the SD card limit preference is set.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ExportActivity extends Activity 
{
	Context context;
	String extension;
	LinearLayout pathRow;
	LinearLayout nameRow;
	LinearLayout emailRow;
	LinearLayout destinationRow;
	EditText pathField;
	EditText nameField;
	EditText emailField;
	EditText destinationField;
	Button startButton;
	String subject;
	static Locale locale = Locale.getDefault();
	/**
	 * Static, so the date is taken once, when the class is first loaded, and later openings of
	 * this screen in the same process reuse it in the file name.
	 */
	static Date exportDate = new Date();
	static DateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd");
	String fileName;
	String fullPath;
	String defaultEmail;
	String destination;
	int exportStep = 0;
	SharedPreferences prefs;
	/**
	 * Handed to ExportTask as it stands; starts at 0.
	 */
	int exportType = 0;
	String filePath;
	/**
	 * 0 uses the full path field, 1 the name field, and any other value the destination field.
	 */
	int exportMode = 0;
	boolean restricted = false;
	Resources resources;
	String pendingName;
	String lastName;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.export);
	    
		context = this;
		resources = this.getResources();
					
		// Trial build stops working after a fixed date
		java.util.Calendar limit = java.util.Calendar.getInstance();
		limit.setTimeInMillis(1567264566822L);
		Calendar currentDate = java.util.Calendar.getInstance();
		if(currentDate.compareTo(limit) == 1)
		{
			Toast.makeText(this, resources.getString(R.string.expiredreleasewarning), Toast.LENGTH_LONG).show();
			finish();
		}
		

		prefs = PreferenceManager.getDefaultSharedPreferences(context);	 
		defaultEmail = prefs.getString(
				resources.getString(R.string.settings_container_email_key), 
				resources.getString(R.string.settings_container_enter_address_value));
			
		// When set, blocks the destination-field export mode in BtnStartClick.
		restricted = prefs.getBoolean(
				resources.getString(R.string.settings_container_sdcard_limit_reached_key), 
				false);
		
		pathField = (EditText) findViewById(R.id.edittext_path);
		nameField = (EditText) findViewById(R.id.edittext_name);
		emailField = (EditText) findViewById(R.id.edittext_email);
		destinationField = (EditText) findViewById(R.id.edittext_destination);
		startButton = (Button) findViewById(R.id.buttonStart);
		pathRow = (LinearLayout) findViewById(R.id.pathrow);
		nameRow = (LinearLayout) findViewById(R.id.namerow);
		emailRow = (LinearLayout) findViewById(R.id.emailrow);
		destinationRow = (LinearLayout) findViewById(R.id.destinationrow);
		
		Button btnStart = (Button)findViewById(R.id.buttonStart);
		Button btnCancel = (Button)findViewById(R.id.buttonCancel);

     	int leftMargin = 20;
    	btnStart.setPadding(leftMargin, 0, 0, 0);
    	btnCancel.setPadding(leftMargin, 0, 0, 0);
    	
    	DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	int deviceScreenHeight = displayMetrics.heightPixels;
    	if(deviceScreenHeight >= 800)
    	{
    		btnStart.setHeight(80);
    		btnCancel.setHeight(80);
    	}
			 
	    subject = resources.getString(R.string.export_name);
	    extension = ".csv";
		// The yyyyMMdd pattern gives eight digits (year, month, day) with no separators between
		// "notes_export_" and ".csv".
		fileName = "notes_export_" + fileDateFormat.format(exportDate) + extension;
		pendingName = fileName;
		lastName = fileName;
		
		fullPath = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial";
		(new File(fullPath)).mkdirs();

		// fullPath first names the folder, which is created just above, and is then extended with
		// the file name.
		fullPath = fullPath + "/"  + fileName;	 	 
		
		pathField.setText(fullPath);
		nameField.setText(fileName);
		destinationField.setText(fileName);
		emailField.setText(defaultEmail);
		
		Spinner extensionsSpinner = (Spinner) findViewById(R.id.spinner_extension);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.extension_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		extensionsSpinner.setAdapter(adapter);

		Spinner exportModesSpinner = (Spinner) findViewById(R.id.spinner_mode);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.mode_array, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		exportModesSpinner.setAdapter(adapter2);	

		extensionsSpinner.setOnItemSelectedListener(new ExtensionSpinnerListener(this));
		exportModesSpinner.setOnItemSelectedListener(new ExportModeSpinnerListener(this));
	}
	
	public void BtnStartClick(View aView)
	{
		if(exportMode == 0)
		{
			destination = pathField.getText().toString();
			// Only the part after the last slash goes through the checks; with no slash
			// lastIndexOf gives -1 and the whole text is kept, while filePath keeps the full text.
			int lastSlashPosition = destination.lastIndexOf("/");
			destination = destination.substring(lastSlashPosition + 1, destination.length());
			filePath = pathField.getText().toString();
			startExport();
		}
		else if(exportMode == 1)
		{
			destination = nameField.getText().toString();
			// Modes 1 and 2 pass an empty filePath, so only the destination name reaches
			// ExportTask.
			filePath = "";		
			startExport();
		}
		else
		{
			// The neutral button's listener is given this activity; nothing is exported from this
			// branch.
			if(restricted == true)
			{
				TextView messageTextView = new TextView(context);
				messageTextView.setText(resources.getString(R.string.feature_not_available_if_sdcard_limit));
				messageTextView.setTextSize(15);
				messageTextView.setGravity(Gravity.CENTER);
				messageTextView.setPadding(5, 5, 5, 5);
				new AlertDialog.Builder(this)
				 .setView(messageTextView).setTitle(resources.getString(R.string.please_reenable_feature))
				 .setNeutralButton(R.string.reenable_and_retry, new ResetPreferenceClickListener(this)).show();
			}
			else
			{
				destination = destinationField.getText().toString();
				filePath = "";
				startExport();
			}
		}
	}
	
	public void BtnCancelClick(View aView)
	{
		finish();
	}
	
	public void startExport()
	{
		// Anything shorter than 2 characters fails the length test, which also covers the empty
		// string, and a name starting with "(" is refused next; both show the same toast.
		if(destination.equals("") || destination.length() < 2)
		{
	       	Toast.makeText(getApplicationContext(), resources.getString(R.string.export_destination_cannot_contain_az), 
         			Toast.LENGTH_SHORT).show();
		}
		else if(destination.substring(0,1).contains("("))
		{
	       	Toast.makeText(getApplicationContext(), resources.getString(R.string.export_destination_cannot_contain_az),
	         			Toast.LENGTH_SHORT).show();
		}
		else
		{
			SQLiteDatabase db = null; 
		    db = this.context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", 
					SQLiteDatabase.CREATE_IF_NECESSARY, null); 
					
			db.setVersion(1); 
			db.setLocale(Locale.getDefault()); 
			db.setLockingEnabled(true);

			// Counts every row of SMSFDNOTES, whatever its flags, and the database is closed
			// before the task starts.
			String query = "SELECT COUNT(*) AS COUNT_SDN FROM SMSFDNOTES";
			Cursor cursor = db.rawQuery(query, null);
			int notesCount = 0;
			if (cursor.moveToFirst()) 
			{
			    do 
			    {            
			        notesCount = cursor.getInt(0);
			    } 
			    while(cursor.moveToNext());
			}
			cursor.close();
			
			db.close();
			
			// The email is read from the field at this point, so edits made after onCreate are
			// used; execute gets an empty argument array.
			ExportTask exportTask = new ExportTask(context, exportType, exportMode, destination, filePath, emailField.getText().toString(), notesCount);
			exportTask.execute(new String[] { });
		}
	}
}
