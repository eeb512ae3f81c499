/*
 * Edits one widget's stored note and is the hub from which that note's other screens are opened.
 * onCreate loads the WidgetNote for the widget id and fills the fields and working copies (colour,
 * reminder, font, creator) from it. Results from the reminder, customize, speech and actions
 * screens come back through onActivityResult, which updates the note object. storeNote then writes
 * the object to prefs, writes the changed columns to its SMSFDNOTES row and redraws the widget, in
 * that order. Deleting clears the prefs, moves the row to a free key, blanks the widget and
 * cancels its alarm.
 */
package com.telbenex.smstodesktopnotetrial;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Configuration screen of one note widget, opened from the widget with the int extra
 * EXTRA_APPWIDGET_ID. It edits the note's text, memo and colour, deletes the note, and opens the
 * reminder, customize, actions, full screen, settings and history screens.
 */
public class ConfigureNoteWidgetActivity extends LicenseCheckActivity
{
	/**
	 * Each request code is distinct, so onActivityResult can tell which screen replied. The two
	 * MENU ids only number the options menu items.
	 */
	static final int SPEECH_TEXT_REQUEST = 7000;
	static final int SPEECH_MEMO_REQUEST = 8000;
	static final int REMINDER_REQUEST = 3000;
	static final int CUSTOMIZE_REQUEST = 4000;
	static final int ACTIONS_REQUEST = 5000;
	static final int MENU_SETTINGS = 1;
	static final int MENU_HISTORY = 2;

	Context context;
	Resources resources;
	SharedPreferences prefs;
	EditText messageField;
	EditText memoField;
	EditText emailBodyField;
	RadioGroup colorGroup;
	/**
	 * Both flags start false, so the quick-exit settings alone decide whether the screen closes
	 * after a reminder or customize result until something sets them.
	 */
	boolean keepOpenAfterReminder = false;
	boolean keepOpenAfterCustomize = false;
	// The stored history password, as SettingsActivity stores it.
	String dropboxToken = "";
	/**
	 * "0" is the colour of a blank note. "1" to "6" index colorRadios from 1.
	 */
	String colorCode = "0";
	/**
	 * The four reminder values mirror the note's, go to ReminderActivity and MultiContactSMS, and
	 * are replaced by ReminderActivity's result.
	 */
	String reminderType = "";
	String reminderValue = "";
	String reminderValue1 = "";
	String reminderValue2 = "";
	String fontColor = "0";
	String fontSize = "";
	/**
	 * This is the note's creator, named in the reply dialog and possibly holding a phone number
	 * for unknown senders.
	 */
	String contactName = "";
	String messageBody = "";
	/**
	 * Holds the code returned by ActionsActivity, for example "TD", which doAction reads.
	 */
	String action = "";
	TwitterClient twitterClient;
	// The result receivers of the text messages sent from this screen, unregistered at destroy.
	final ArrayList<BroadcastReceiver> smsReceivers = new ArrayList<BroadcastReceiver>();
	/**
	 * The id stays INVALID_APPWIDGET_ID when the intent has no extras, and loadNote is then asked
	 * for that id.
	 */
	int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	WidgetNote widgetNote;

	// Radio buttons of the note colours "1" to "6", in that order.
	private static final int[] colorRadios = { R.id.radioColor1, R.id.radioColor2, R.id.radioColor3,
			R.id.radioColor4, R.id.radioColor5, R.id.radioColor6 };

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure);

		context = this;
		resources = getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		messageField = (EditText) findViewById(R.id.editTextNote);
		memoField = (EditText) findViewById(R.id.editTextMemo);
		colorGroup = (RadioGroup) findViewById(R.id.radioGroupColor);

		messageField.setOnClickListener(new TextFieldClickListener(this));
		messageField.setOnFocusChangeListener(new TextFieldFocusListener(this));
		memoField.setOnClickListener(new MemoFieldClickListener(this));
		memoField.setOnFocusChangeListener(new MemoFieldFocusListener(this));
		colorGroup.setOnCheckedChangeListener(new RadioGroupFocusListener(this));
		findViewById(R.id.buttonSpeakNote).setOnClickListener(new FirstSpeechClickListener(this));
		findViewById(R.id.buttonSpeakMemo).setOnClickListener(new SecondSpeechClickListener(this));
		findViewById(R.id.buttonDelete).setOnClickListener(new DeleteClickListener(this));
		findViewById(R.id.buttonFullscreen).setOnClickListener(new OpenFullscreenClickListener(this));
		findViewById(R.id.buttonMenu).setOnClickListener(new OpenMenuOnClickListener(this));
		findViewById(R.id.buttonAccounts).setOnClickListener(new RelayAccessClickListener(this));
		findViewById(R.id.buttonReminder).setOnClickListener(new OpenReminderClickListener(this));
		findViewById(R.id.buttonCustomize).setOnClickListener(new OpenCustomizeClickListener(this));
		findViewById(R.id.buttonActions).setOnClickListener(new OpenActionsClickListener(this));
		findViewById(R.id.buttonTest3).setOnClickListener(new Button3ClickListener(this));
		findViewById(R.id.textViewTitle).setOnClickListener(new IgnoredClickListener(this));
		findViewById(R.id.textViewColor).setOnClickListener(new PlaceholderClickListener(this));

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		dropboxToken = prefs.getString(resources.getString(R.string.history_password_key), "");

		// A null result means no note is stored for this id, and the setup below is skipped.
		widgetNote = WidgetNote.loadNote(getApplicationContext(), widgetId);
		if (widgetNote == null)
		{
			// Nothing to configure: the only way out closes the screen.
			new AlertDialog.Builder(this)
					.setMessage(R.string.no_note_text)
					.setPositiveButton(R.string.process_option_ok_text, new FinishOnClickListener(this))
					.setCancelable(false)
					.show();
			// Everything after this is skipped, so widgetNote stays null and the fields stay
			// empty.
			return;
		}

		((TextView) findViewById(R.id.textViewTitle)).setText(resources.getString(R.string.widget_title_from)
				+ " " + widgetNote.getCreator() + " (" + widgetNote.getCreateDate() + ")");
		messageField.setText(widgetNote.getName());
		memoField.setText(widgetNote.getNote());
		colorCode = widgetNote.getColor();
		reminderType = widgetNote.getReminderType();
		reminderValue = widgetNote.getReminderValue();
		reminderValue1 = widgetNote.getReminderValue1();
		reminderValue2 = widgetNote.getReminderValue2();
		fontColor = widgetNote.getFontColor();
		fontSize = widgetNote.getFontSize();
		contactName = widgetNote.getCreator();

		// A blank widget (colour "0") offers the default note colour of the settings.
		String shownColor = colorCode;
		// Example: colorCode "0" with the default setting "2" checks radioColor2. A stored "5"
		// checks colorRadios[4]. A value outside 1 to 6 in both places leaves no radio checked.
		if (!shownColor.matches("[1-6]"))
		{
			shownColor = prefs.getString(resources.getString(R.string.default_note_color_key), "2");
		}
		if (shownColor.matches("[1-6]"))
		{
			colorGroup.check(colorRadios[Integer.parseInt(shownColor) - 1]);
		}

		// The keyboard stays hidden on opening, even though the note field is editable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onDestroy()
	{
		// Every receiver in the list was registered on this activity. Android reports a leaked
		// receiver when an activity is destroyed with one still registered.
		for (BroadcastReceiver receiver : smsReceivers) unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Save button: stores the text, memo and colour with the note's other values in its prefs and
	 * SMSFDNOTES row, redraws the widget and closes the screen.
	 */
	public void BtnUpdateNoteClick(View v)
	{
		// getCheckedRadioButtonId gives -1 when nothing is checked, and then colorCode keeps its
		// loaded value. Example: radioColor4 checked gives "4".
		int checked = colorGroup.getCheckedRadioButtonId();
		for (int i = 0; i < colorRadios.length; i++)
		{
			if (colorRadios[i] == checked) colorCode = String.valueOf(i + 1);
		}
		widgetNote.hasSuffix(messageField.getText().toString());
		widgetNote.setNote(memoField.getText().toString());
		widgetNote.setColor(colorCode);

		// Only these three columns are written. storeNote leaves the reminder and font columns of
		// the row as they are.
		ContentValues values = new ContentValues();
		values.put("SDN_NAME", widgetNote.getName());
		values.put("SDN_MEMO", widgetNote.getNote());
		values.put("SDN_COLOR", colorCode);
		storeNote(values);
		finish();
	}

	/**
	 * Saves the note object to its prefs, writes the given columns to its SMSFDNOTES row and
	 * redraws the widget.
	 */
	void storeNote(ContentValues values)
	{
		// The prefs are saved first because refreshWidget redraws from the stored note, not from
		// the fields.
		widgetNote.saveAll(getApplicationContext());
		SQLiteDatabase db = openOrCreateDatabase("SmsToDesktopNoteTrial.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		// When no row has this SDN_ID, the update changes nothing and raises no error.
		db.update("SMSFDNOTES", values, "SDN_ID=?", new String[] { String.valueOf(widgetId) });
		db.close();
		refreshWidget();
	}

	/**
	 * Redraws the widget from its stored note, the way the widget provider draws it.
	 */
	void refreshWidget()
	{
		// The provider's onUpdate is called directly for this single id instead of through a
		// broadcast.
		new NoteWidgetProvider().onUpdate(getApplicationContext(),
				AppWidgetManager.getInstance(getApplicationContext()), new int[] { widgetId });
	}

	/**
	 * Deletes the note of this widget once the licence check allows it, as
	 * DeleteCurrentNoteWidgetModel.deleteNote does. The caller closes the screen.
	 */
	void deleteWidgetNote()
	{
		if (initLicenseChecker())
		{
			clearWidgetNote();
		}
	}

	/**
	 * The prefs are cleared, the SMSFDNOTES row is kept as removed under a free key above 2000000,
	 * the widget is blanked and its reminder alarm cancelled.
	 */
	void clearWidgetNote()
	{
		WidgetNote.saveNote(getApplicationContext(), widgetId);

		SQLiteDatabase db = openOrCreateDatabase("SmsToDesktopNoteTrial.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		int count;
		int dbKey;
		// The new key is widgetId + 2000000 + 0..99999, redrawn until no row holds it. Example:
		// widget 42 gets a key from 2000042 to 2100041. With SDN_ID moved off the widget id, a
		// later storeNote for this widget no longer touches the deleted row.
		do
		{
			dbKey = widgetId + 2000000 + new Random().nextInt(100000);
			Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM SMSFDNOTES WHERE SDN_ID = ?",
					new String[] { String.valueOf(dbKey) });
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		}
		while (count > 0);
		ContentValues values = new ContentValues();
		values.put("SDN_ID", dbKey);
		values.put("SDN_DELETED", "O");
		db.update("SMSFDNOTES", values, "SDN_ID=?", new String[] { String.valueOf(widgetId) });
		db.close();

		// Blank widget, shaded by the empty-note transparency setting
		String backgroundLevel = prefs.getString(resources.getString(R.string.settings_container_backgroundlevel_key), "60");
		int[] shades = { R.color.widget_background_0, R.color.widget_background_20, R.color.widget_background_40,
				R.color.widget_background_60, R.color.widget_background_80, R.color.widget_background_100 };
		RemoteViews widgetView = new RemoteViews(getPackageName(), R.layout.note_widget);
		widgetView.setTextViewText(R.id.widgetTitle, "");
		for (int i = 0; i < shades.length; i++)
		{
			if (backgroundLevel.equals(String.valueOf(i * 20)))
			{
				widgetView.setInt(R.id.widgetMain, "setBackgroundResource", shades[i]);
			}
		}
		// The buttons and icon are hidden so the blank widget offers no note actions.
		widgetView.setInt(R.id.widgetButton, "setVisibility", View.INVISIBLE);
		widgetView.setInt(R.id.widgetFullscreenButton, "setVisibility", View.GONE);
		widgetView.setInt(R.id.widgetIcon, "setVisibility", View.INVISIBLE);
		widgetView.setTextViewText(R.id.widgetCreator, "");
		widgetView.setInt(R.id.reminderTextCenterWrapper, "setVisibility", View.INVISIBLE);
		widgetView.setTextViewText(R.id.widgetReminder, "");
		AppWidgetManager.getInstance(context).updateAppWidget(widgetId, widgetView);

		// PendingIntent matching ignores extras, so this cancels the alarm only if it was set for
		// AlarmAction with request code widgetId.
		Intent alarmIntent = new Intent(context, AlarmAction.class);
		alarmIntent.putExtra("widgetid", String.valueOf(widgetId));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, alarmIntent,
				PendingIntent.FLAG_ONE_SHOT);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
	}

	/**
	 * Delete button: asks first when the confirm-delete setting is on.
	 */
	void onDeleteClicked(View v)
	{
		// With the setting off (the default), the note is deleted at once. With it on, what
		// happens waits on the dialog's buttons.
		if (prefs.getBoolean(resources.getString(R.string.settings_container_confirmdelete_key), false))
		{
			new AlertDialog.Builder(this)
					.setTitle(R.string.question_mark_delete_current_note)
					.setPositiveButton(R.string.alert_dialog_yes, new ExitDialogListener(this))
					.setNegativeButton(R.string.alert_dialog_no, new CancelDialogListener(this))
					.show();
		}
		else
		{
			// The note is deleted before the screen closes, and the screen closes whether or not
			// the licence check allowed the delete.
			deleteWidgetNote();
			finish();
		}
	}

	void openFullscreen(View v)
	{
		Intent intent = new Intent(this, FullscreenActivity.class);
		// FullscreenActivity gets the widget id as an int extra, but ReminderActivity and
		// CustomizeActivity get it as a String under "appwidgetid". Each receiver must read the
		// matching type.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		startActivity(intent);
	}

	void openReminderScreen(View v)
	{
		Intent intent = new Intent();
		intent.setClassName(getApplicationContext(), "com.telbenex.smstodesktopnotetrial.ReminderActivity");
		intent.putExtra("appwidgetid", String.valueOf(widgetId));
		intent.putExtra("remindertype", reminderType);
		intent.putExtra("remindervalue", reminderValue);
		intent.putExtra("remindervalue1", reminderValue1);
		intent.putExtra("remindervalue2", reminderValue2);
		// The chosen reminder comes back in onActivityResult under REMINDER_REQUEST, in the same
		// four extras.
		startActivityForResult(intent, REMINDER_REQUEST);
	}

	void openCustomizeScreen(View v)
	{
		Intent intent = new Intent(this, CustomizeActivity.class);
		intent.putExtra("appwidgetid", String.valueOf(widgetId));
		intent.putExtra("fontsize", fontSize);
		intent.putExtra("fontcolor", fontColor);
		// The font choice returns under CUSTOMIZE_REQUEST in "fontcolor" and "fontsize".
		startActivityForResult(intent, CUSTOMIZE_REQUEST);
	}

	void openActionsScreen(View v)
	{
		Intent intent = new Intent();
		intent.setClassName(getApplicationContext(), "com.telbenex.smstodesktopnotetrial.ActionsActivity");
		// No extras are sent. ActionsActivity answers with its "action" extra only when a choice
		// is made.
		startActivityForResult(intent, ACTIONS_REQUEST);
	}

	/**
	 * Lists the accounts held on the device.
	 */
	void initAccounts(View v)
	{
		// Each account is listed as "name (type)". With no accounts, a message is shown instead of
		// the list.
		Account[] accounts = AccountManager.get(context).getAccounts();
		String[] names = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++)
		{
			names[i] = accounts[i].name + " (" + accounts[i].type + ")";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.accounts_text);
		if (names.length == 0) builder.setMessage(R.string.no_account_text);
		else builder.setItems(names, null);
		builder.setNegativeButton(R.string.process_option_ok_text, new DismissDialogListener(this)).show();
	}

	/**
	 * Test button 3: redraws the widget from its stored note.
	 */
	void testButton3Clicked(View v)
	{
		// The note is reloaded first so that a widget whose note was cleared is not redrawn.
		if (WidgetNote.loadNote(getApplicationContext(), widgetId) != null) refreshWidget();
	}

	/** A click that is consumed and does nothing. */
	void onIgnoredClick(View v)
	{
	}

	/** A click on a view that has no action yet. */
	void onPlaceholderClick(View v)
	{
	}

	/**
	 * Returns the phone number of the contact of that display name, or the name itself when no
	 * contact has it (a note from an unknown sender holds its number as creator).
	 */
	String lookupContactName(String contactName, Context context)
	{
		// The first matching contact's number is returned. With no match or a null cursor, the
		// name passed in is returned unchanged.
		String number = contactName;
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?", new String[] { contactName }, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst()) number = cursor.getString(0);
			cursor.close();
		}
		return number;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Settings is listed before History by the order argument.
		menu.add(0, MENU_SETTINGS, 0, R.string.settings_title);
		menu.add(0, MENU_HISTORY, 1, R.string.note_history_title);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == MENU_SETTINGS)
		{
			Intent intent = new Intent();
			intent.setClassName(getApplicationContext(), "com.telbenex.smstodesktopnotetrial.SettingsActivity");
			startActivity(intent);
			return true;
		}
		if (item.getItemId() == MENU_HISTORY)
		{
			// The password may have been changed in the settings meanwhile.
			dropboxToken = prefs.getString(resources.getString(R.string.history_password_key), "");
			// The field masks its input. HistoryPasswordListener gets both the activity and this
			// field to compare what was typed.
			EditText historyPassword = new EditText(this);
			historyPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			new AlertDialog.Builder(this)
					.setTitle(R.string.history_password_query)
					.setView(historyPassword)
					.setPositiveButton(R.string.process_option_ok_text, new HistoryPasswordListener(this, historyPassword))
					.setNegativeButton(R.string.process_option_cancel_text, new DismissDialogListener(this))
					.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty reply from any screen changes nothing here.
		if (resultCode != RESULT_OK || data == null) return;

		if (requestCode == SPEECH_TEXT_REQUEST || requestCode == SPEECH_MEMO_REQUEST)
		{
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first result, the recognizer's top match, replaces the field's text.
			if (results == null || results.isEmpty()) return;
			if (requestCode == SPEECH_TEXT_REQUEST) messageField.setText(results.get(0));
			else memoField.setText(results.get(0));
		}
		else if (requestCode == REMINDER_REQUEST)
		{
			reminderType = data.getStringExtra("remindertype");
			reminderValue = data.getStringExtra("remindervalue");
			reminderValue1 = data.getStringExtra("remindervalue1");
			reminderValue2 = data.getStringExtra("remindervalue2");
			widgetNote.setReminderType(reminderType);
			widgetNote.setReminderValue(reminderValue);
			widgetNote.setReminderValue1(reminderValue1);
			widgetNote.setReminderValue2(reminderValue2);
			ContentValues values = new ContentValues();
			values.put("SDN_REMINDERTYPE", reminderType);
			values.put("SDN_REMINDERVALUE", reminderValue);
			values.put("SDN_REMINDERVALUE1", reminderValue1);
			values.put("SDN_REMINDERVALUE2", reminderValue2);
			// Only the reminder columns are written here, together with the full note in prefs.
			storeNote(values);
			// Closes at once unless the text was edited here and not saved yet.
			if (prefs.getBoolean(resources.getString(R.string.quick_exit_on_reminder_key), true) && !keepOpenAfterReminder)
			{
				finish();
			}
		}
		else if (requestCode == CUSTOMIZE_REQUEST)
		{
			// Missing extras come back as null and are stored as such.
			fontColor = data.getStringExtra("fontcolor");
			fontSize = data.getStringExtra("fontsize");
			widgetNote.setFontColor(fontColor);
			widgetNote.setFontSize(fontSize);
			ContentValues values = new ContentValues();
			values.put("SDN_FONTCOLOR", fontColor);
			values.put("SDN_FONTSIZE", fontSize);
			storeNote(values);
			// Closes at once unless the memo was edited here and not saved yet.
			if (prefs.getBoolean(resources.getString(R.string.quick_exit_on_customize_key), true) && !keepOpenAfterCustomize)
			{
				finish();
			}
		}
		else if (requestCode == ACTIONS_REQUEST)
		{
			action = data.getStringExtra("action");
			doAction();
		}
	}

	/**
	 * Carries out the action returned by the actions screen: "S" and "P" open the reply dialog that
	 * sends the typed text to the note's creator with or without the note's tags, "M" shares the
	 * note with several contacts, "T" posts it to Twitter, "DB" hands it to the Dropbox upload. A
	 * second character "D" deletes the note after sending.
	 */
	void doAction()
	{
		// The first character picks the branch, and for "M" and "T" the second character, D or N,
		// decides the delete. "DB" is matched whole before any of that.
		String code = action.substring(0, 1);
		if (action.equals("DB"))
		{
			try
			{
				// The file sits in the app's files directory, for example note42.txt for widget
				// 42. It is overwritten each time with the note text and then the memo, each on
				// its own line. A write failure is only printed, and the upload screen is not
				// opened.
				File file = new File(getFilesDir(), "note" + widgetId + ".txt");
				FileWriter writer = new FileWriter(file);
				writer.write(messageField.getText().toString() + "\n" + memoField.getText().toString() + "\n");
				writer.close();
				Intent intent = new Intent();
				intent.setClassName(getApplicationContext(), "com.telbenex.smstodesktopnotetrial.ExportNotesToDropboxActivity");
				intent.putExtra("filename", file.getPath());
				startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (code.equals("S") || code.equals("P"))
		{
			// The reply field starts with the default reply text from the settings, or the
			// built-in text when none is set.
			emailBodyField = new EditText(this);
			emailBodyField.setText(prefs.getString(resources.getString(R.string.default_sms_reply_text_key),
					resources.getString(R.string.sms_reply_default_message_text)));
			AlertDialog.Builder reply = new AlertDialog.Builder(this)
					.setTitle(R.string.sms_reply_title_text)
					.setMessage(resources.getString(R.string.sms_reply_message_text) + " " + contactName)
					.setView(emailBodyField)
					.setNegativeButton(R.string.sms_reply_cancel_text, new DismissDialogListener(this));
			// "S" and "P" differ only in the OK button's label and listener. The listeners do the
			// sending, so no D or N handling happens here.
			if (code.equals("S")) reply.setPositiveButton(R.string.sms_reply_ok_with_codes_text, new SmsSendListener(this));
			else reply.setPositiveButton(R.string.sms_reply_ok_text, new SmsSendPlainListener(this));
			reply.show();
		}
		else if (code.equals("M") || code.equals("T"))
		{
			if (code.equals("M"))
			{
				// The multi-contact screen gets copies of the note's current text, colour,
				// reminder and font values.
				Intent intent = new Intent(this, MultiContactSMS.class);
				intent.putExtra("message", messageField.getText().toString());
				intent.putExtra("color", colorCode);
				intent.putExtra("remindertype", reminderType);
				intent.putExtra("remindervalue1", reminderValue1);
				intent.putExtra("remindervalue2", reminderValue2);
				intent.putExtra("fontcolor", fontColor);
				intent.putExtra("fontsize", fontSize);
				startActivity(intent);
			}
			else
			{
				// The text is captured now, so edits made to the field during the login do not
				// change what is posted.
				messageBody = messageField.getText().toString();
				twitterClient = new TwitterClient(context);
				twitterClient.login(new TwitterPostListener(this));
			}
			// Example: "MD" starts the share, then deletes the note and closes this screen at
			// once, without waiting for the share or the Twitter login to finish.
			if (action.substring(1, 2).equals("D"))
			{
				deleteWidgetNote();
				finish();
			}
		}
	}

	/**
	 * Tells the outcome of a Twitter login or post.
	 */
	void showTwitterResult(TwitterAction twitterAction, PostResult result)
	{
		boolean login = twitterAction == TwitterAction.TWITTER_LOGIN;
		// The failure text is the default, so a result value that none of the cases below handles
		// still reports a failure.
		int text = R.string.tweet_post_ko_text;
		switch (result)
		{
			case SUCCESS:
				text = login ? R.string.twitter_login_ok_text : R.string.tweet_post_ok_text;
				break;
			// A duplicate shows the same text whether it came from a login or a post.
			case DUPLICATE:
				text = R.string.tweet_post_ko_duplicate_text;
				break;
			case FAILED:
			case CANCELLED:
				text = login ? R.string.twitter_login_ko_text : R.string.tweet_post_ko_text;
				break;
		}
		Toast.makeText(context, resources.getString(text), Toast.LENGTH_LONG).show();
	}
}
