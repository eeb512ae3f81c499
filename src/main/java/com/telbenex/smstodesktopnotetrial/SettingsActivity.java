/*
 * Settings screen that first closes itself with a toast once the clock passes a fixed
 * epoch-millisecond limit, then loads the preference XML and writes each preference's summary from
 * its current value. While the activity is in the foreground it listens for preference changes.
 * Each change rewrites the matching summary, and some keys also walk every placed widget of the
 * four NoteWidgetProvider_*_resize classes, load its WidgetNote and push RemoteViews through
 * AppWidgetManager. Those widget updates change the reminder text, creator/date line, bottom
 * button, sign image, background, font size or font colour. The fields resources and context are
 * set in onCreate and read by the listener, which is registered only in onResume, so onCreate has
 * always run first. Two click handlers open the change-password and delete-all dialogs, and
 * separate listener classes handle their buttons.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Silences deprecation warnings for the platform preference APIs used throughout, such as
 * PreferenceActivity, addPreferencesFromResource, findPreference and Resources.getColor(int).
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Cached in onCreate and read by every summary and widget update below, including the dialog
	 * handlers, so none of them may run before onCreate.
	 */
	Resources resources;
	/**
	 * The activity itself, stored so the listener can build RemoteViews, ComponentName and Intent
	 * objects and load notes.
	 */
	Context context;

	/**
	 * Shows a dialog with old, new and confirm fields. The watcher is attached only to the confirm
	 * field, so the strength text updates as that field is typed. OK and Cancel are handled by
	 * PasswordConfirmListener and DeleteAllCancelListener.
	 */
	public void BtnChangePasswordClick(View v) {
		LayoutInflater li = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(2130903043,
				(ViewGroup) findViewById(R.id.alert_layout));
		final EditText oldpass = (EditText) view
				.findViewById(R.id.editTextOldPass);
		final EditText newpass = (EditText) view
				.findViewById(R.id.editTextNewPass);
		final EditText confirmpass = (EditText) view
				.findViewById(R.id.editTextNewPassConfirm);
		final TextView viewPasswordStrength = (TextView) view
				.findViewById(R.id.textViewPasswordStrength);

		// setWidth takes pixels, so all three fields get the same fixed pixel width whatever the
		// screen density.
		oldpass.setWidth(150);
		newpass.setWidth(150);
		confirmpass.setWidth(150);
		confirmpass
				.addTextChangedListener(new PasswordTextWatcher(this, newpass,
						confirmpass, viewPasswordStrength));

		// We first create an AlertDialog with builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(2131034367);
		// Here, we pass our custom view.
		builder.setView(view);
		builder.setNegativeButton(android.R.string.cancel,
				new DeleteAllCancelListener(this));
		// The listener takes the fields in the order new, confirm, old, which differs from the
		// order they are looked up above; keep that order if either side changes.
		builder.setPositiveButton(android.R.string.ok,
				new PasswordConfirmListener(this, newpass, confirmpass, oldpass));

		// show() builds and displays the dialog in one call; the password check happens only
		// later, in the positive-button listener.
		builder.show();

	}

	/**
	 * Only asks for confirmation: the positive button passes control to DeleteAllConfirmListener
	 * and the negative one to DeleteAllCancelListener, so nothing is deleted in this method. Title
	 * and message come from the cached resources field.
	 */
	public void BtnDeleteAllClick(View v) {

		new AlertDialog.Builder(this)
				.setTitle(resources.getString(2131034379))
				.setMessage(
						resources.getString(2131034382))
				.setPositiveButton(2131034583,
						new DeleteAllConfirmListener(this))
				.setNegativeButton(2131034584,
						new DeleteAllCancelListener(this)).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resources = getResources();
		context = this;

		// Let's check if this trial version has expired
		Long expDate = 1567234568822l;

		// The limit is a millisecond timestamp, so it is loaded with setTimeInMillis and compared
		// with a Calendar holding the current time.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(expDate);

		Calendar today = Calendar.getInstance();

		// Calendar.compareTo compares the two millisecond times and returns 1 only when the
		// current time is later than the limit.
		int res = today.compareTo(cal);
		if (res == 1) {
			Toast.makeText(SettingsActivity.this,
					resources.getString(2131034599),
					Toast.LENGTH_LONG).show();
			// finish() only asks the system to close the activity; execution continues through the
			// rest of onCreate.
			finish();
		}

		// Get the preferences for this application
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Must run before any findPreference call below, since the Preference objects exist only
		// after the XML is inflated.
		addPreferencesFromResource(2130968580);

		// Preload the summaries from the current values
		Preference preference = findPreference(resources
				.getString(2131034220));
		// Each key read in this block must exist in the loaded XML as a ListPreference, or the
		// cast or the setSummary call fails.
		ListPreference listPreference = (ListPreference) preference;
		// getEntry gives the visible label of the stored value, not the value itself; with no
		// value set it is null and the summary shows the text "null".
		preference.setSummary(listPreference.getEntry() + " "
				+ resources.getString(2131034222));
		preference = findPreference(resources
				.getString(2131034223));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034225) + " : "
				+ listPreference.getEntry());
		preference = findPreference(resources
				.getString(2131034226));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034228) + " : "
				+ listPreference.getEntry());
		preference = findPreference(resources
				.getString(2131034229));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034231) + " : "
				+ listPreference.getEntry());
		preference = findPreference(resources
				.getString(2131034232));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034234) + " : "
				+ listPreference.getEntry());
		// Default values for text inputs
		preference = findPreference(resources
				.getString(2131034235));
		// The stored text is shown between two @ characters so leading or trailing spaces stay
		// visible; a stored value "ab" gives the prefix, then " : @ab@". A string resource
		// supplies the default when nothing is stored.
		preference.setSummary(resources.getString(2131034237)
				+ " : @"
				+ prefs.getString(resources
						.getString(2131034235),
						resources
								.getString(2131034238))
				+ "@");

		preference = findPreference(resources
				.getString(2131034270));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034272) + " : "
				+ listPreference.getEntry());
		preference = findPreference(resources
				.getString(2131034276));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034278) + " : "
				+ listPreference.getEntry());
		preference = findPreference(resources
				.getString(2131034279));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034281) + " : "
				+ listPreference.getEntry());
		// Default values for text inputs
		preference = findPreference(resources
				.getString(2131034282));
		// Text inputs have no entry label, so the raw stored string is shown between a prefix and
		// a unit suffix. The default "15" here must match the one in onSharedPreferenceChanged, or
		// the summary changes after the first edit.
		preference.setSummary(resources.getString(2131034284)
				+ " : "
				+ prefs.getString(resources
						.getString(2131034282),
						"15") + " "
				+ resources.getString(2131034294));
		preference = findPreference(resources
				.getString(2131034285));
		preference.setSummary(resources.getString(2131034287)
				+ " : "
				+ prefs.getString(resources
						.getString(2131034285),
						"30") + " "
				+ resources.getString(2131034294));
		preference = findPreference(resources
				.getString(2131034288));
		preference.setSummary(resources.getString(2131034290)
				+ " : "
				+ prefs.getString(resources
						.getString(2131034288),
						"1") + " "
				+ resources.getString(2131034295));
		preference = findPreference(resources
				.getString(2131034291));
		preference.setSummary(resources.getString(2131034293)
				+ " : "
				+ prefs.getString(resources
						.getString(2131034291),
						"3") + " "
				+ resources.getString(2131034295));
		preference = findPreference(resources
				.getString(2131034296));
		// This key is also the fallback font size that the hide-sign update parses when a note
		// gives no usable size, with the same default "15".
		preference
				.setSummary(resources.getString(2131034298)
						+ " : "
						+ prefs.getString(
								resources
										.getString(2131034296),
								"15") + " "
						+ resources.getString(2131034586));

		preference = findPreference(resources
				.getString(2131034299));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034301)
				+ " : " + listPreference.getEntry());
		preference = findPreference(resources
				.getString(2131034302));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034304)
				+ " : " + listPreference.getEntry());
		preference = findPreference(resources
				.getString(2131034319));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034321)
				+ " : " + listPreference.getEntry());
		preference = findPreference(resources
				.getString(2131034325));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034327)
				+ " : " + listPreference.getEntry());

		// Unlike the other lists, this summary puts the entry first and a suffix after it, with no
		// prefix; the listener writes it in a different format.
		preference = findPreference(resources
				.getString(2131034401));
		listPreference = (ListPreference) preference;
		preference.setSummary(listPreference.getEntry()
				+ " "
				+ resources.getString(2131034341));
		// Shares its suffix resource with the previous key; the listener rebuilds it in the same
		// format.
		preference = findPreference(resources
				.getString(2131034335));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034337)
				+ " : "
				+ listPreference.getEntry()
				+ " "
				+ resources.getString(2131034341));
		preference = findPreference(resources
				.getString(2131034328));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034330)
				+ " : " + listPreference.getEntry());
		preference = findPreference(resources
				.getString(2131034392));
		listPreference = (ListPreference) preference;
		preference.setSummary(resources.getString(2131034394)
				+ " : " + listPreference.getEntry());

		preference = findPreference(resources
				.getString(2131034343));
		// For these last two text keys the summary shows the stored string with no suffix, falling
		// back to a string resource when unset.
		preference
				.setSummary(resources.getString(2131034345)
						+ " : "
						+ prefs.getString(
								resources
										.getString(2131034343),
								resources
										.getString(2131034346)));
		preference = findPreference(resources
				.getString(2131034348));
		preference
				.setSummary(resources.getString(2131034350)
						+ " : "
						+ prefs.getString(
								resources
										.getString(2131034348),
								resources
										.getString(2131034351)));
	}

	/**
	 * Registering here and unregistering in onPause limits summary and widget updates to changes
	 * made while the screen is in the foreground. Changes made while paused are shown only when
	 * onCreate runs again.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Registered again in onResume.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Each branch tests the key on its own, not with else-if. Keys handled inside the
	 * CustomListPreference block update their summary, and five of them also push widget updates.
	 * The boolean key and the text keys after the block are tested for any preference type.
	 */
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

		// Returns null for a key that is not on this screen; null fails the instanceof test, so
		// such keys skip the list block.
		Preference pref = findPreference(key);

		if (pref instanceof CustomListPreference) {
			if (key.equals(resources.getString(2131034220))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(listPreference.getEntry() + " "
						+ resources.getString(2131034222));
			}

			if (key.equals(resources.getString(2131034223))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(resources.getString(2131034225) + " : "
						+ listPreference.getEntry());

			}

			if (key.equals(resources
					.getString(2131034226))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(resources.getString(2131034228)
						+ " : " + listPreference.getEntry());
			}

			if (key.equals(resources.getString(2131034229))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(resources.getString(2131034231)
						+ " : " + listPreference.getEntry());
			}

			if (key.equals(resources.getString(2131034232))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(resources.getString(2131034234)
						+ " : " + listPreference.getEntry());
			}

			if (key.equals(resources.getString(2131034270))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(resources.getString(2131034272) + " : "
						+ listPreference.getEntry());

			}

			if (key.equals(resources
					.getString(2131034276))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(resources.getString(2131034278)
						+ " : " + listPreference.getEntry());
			}

			if (key.equals(resources.getString(2131034279))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(resources.getString(2131034281)
						+ " : " + listPreference.getEntry());
			}

			// Besides the summary, this key pushes the reminder display mode to every widget.
			if (key.equals(resources.getString(2131034335))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(resources.getString(2131034337)
						+ " : " + listPreference.getEntry()
						+ " "
						+ resources.getString(2131034341));

				// getValue is the stored code: "N" hides the reminder, "D" shows its text, and any
				// other value makes the wrapper visible with empty text.
				String alarmDisplay = listPreference.getValue();
				// One RemoteViews is shared by every widget in the loops, so each widget receives
				// all actions recorded so far, with later ones overriding earlier ones for the
				// same view. The same pattern is used in every update branch below.
				RemoteViews views = new RemoteViews(context.getPackageName(),
						2130903052);
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);
				int[] appWidgetIds;
				String color;
				String reminderType;
				// i runs 1 to 4 and the switch picks one provider class per pass; getAppWidgetIds
				// returns an empty array for a provider with no placed widgets, and the inner loop
				// then does nothing.
				for (int i = 1; i < 5; i++) {

					// Go through the widgets of every provider size
					switch (i) {
					case 1:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_2x2_resize.class));
						break;
					case 2:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x2_resize.class));
						break;
					case 3:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_2x1_resize.class));
						break;
					case 4:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x1_resize.class));
						break;
					default:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x1_resize.class));
						break;
					}

					for (int n = 0; n < appWidgetIds.length; n++) {
						int appWidgetId = appWidgetIds[n];

						// A widget whose id has no saved note yields null, which the next lines
						// turn into a null colour.
						WidgetNote wn = WidgetNote.loadNote(
								getApplicationContext(), appWidgetId);

						// A null or "0" colour hides the reminder. When the colour is non-null, a
						// note was loaded, so wn is non-null inside that branch.
						if (wn == null)
							color = null;
						else
							color = wn.getColor();
						// Hide or show the alarm, if set
						if (color != null && !color.equals("0")) {
							reminderType = wn.getReminderType();
							// An empty reminder type means no reminder is set, so the wrapper is
							// hidden whatever the display choice.
							if (reminderType.equals("") || alarmDisplay.equals("N")) {
								views.setInt(R.id.reminderTextCenterWrapper,
										"setVisibility", View.INVISIBLE);
								views.setTextViewText(R.id.widgetReminder,
										"");
							} else {
								views.setInt(R.id.reminderTextCenterWrapper,
										"setVisibility", View.VISIBLE);
								if (alarmDisplay.equals("D")) {
									String alarmHour1 = wn.getReminderValue1();
									String alarmHour2 = wn.getReminderValue2();
									// "(>)" is the default mode suffix; type "O" drops it and type
									// "A" uses "(-)". Example: value1 "", value2 "08:30", type "A"
									// gives "08:30 (-)".
									String mode = "(>)";
									if (reminderType.equals("O")) {
										mode = "";
									} else {
										if (reminderType.equals("A"))
											mode = "(-)";
									}
									// An empty first value is left out, which avoids a leading
									// space before the second value.
									if (alarmHour1.equals(""))
										views.setTextViewText(
												R.id.widgetReminder,
												alarmHour2 + " " + mode);
									else
										views.setTextViewText(
												R.id.widgetReminder,
												alarmHour1 + " " + alarmHour2
														+ " " + mode);

								} else
									views.setTextViewText(
											R.id.widgetReminder, "");
							}

						} else {
							views.setInt(R.id.reminderTextCenterWrapper, "setVisibility",
									View.INVISIBLE);
							views.setTextViewText(R.id.widgetReminder, "");
						}

						// Instruct the widget manager to update the widget
						appWidgetManager.updateAppWidget(appWidgetId, views);
					}

				}
			}

			if (key.equals(resources.getString(2131034299))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(resources.getString(2131034301)
						+ " : " + listPreference.getEntry());

			}

			if (key.equals(resources.getString(2131034302))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(resources.getString(2131034304)
						+ " : " + listPreference.getEntry());

			}

			// The summary here is a prefix resource followed directly by the entry and a suffix,
			// with no " : ", unlike the format used in onCreate.
			if (key.equals(resources.getString(2131034401))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(resources.getString(2131034403)
						+ listPreference.getEntry()
						+ " "
						+ resources.getString(2131034341));

				// Stored codes: "N" clears the line, "CR", "DR", "CA" and "DA" pick what to show,
				// and any other code writes an empty line.
				String detailDisplay = listPreference.getValue();
				RemoteViews views = new RemoteViews(context.getPackageName(),
						2130903052);
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);
				int[] appWidgetIds;
				String color;
				for (int i = 1; i < 5; i++) {

					// Go through the widgets of every provider size
					switch (i) {
					case 1:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_2x2_resize.class));
						break;
					case 2:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x2_resize.class));
						break;
					case 3:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_2x1_resize.class));
						break;
					case 4:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x1_resize.class));
						break;
					default:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x1_resize.class));
						break;
					}

					for (int n = 0; n < appWidgetIds.length; n++) {
						int appWidgetId = appWidgetIds[n];

						WidgetNote wn = WidgetNote.loadNote(
								getApplicationContext(), appWidgetId);

						if (wn == null)
							color = null;
						else
							color = wn.getColor();

						// Show the note details, if wanted
						if (color != null && !color.equals("0")) {
							String detail = "";
							if (!detailDisplay.equals("N")) {
								// A creator equal to string resource 2131034145 counts as none:
								// "CR" then shows nothing and "DR" shows only the date. "CR" has
								// no leading space, while every other code starts its text with
								// one.
								if (detailDisplay.equals("CR")) {
									detail = wn.getCreator();
									if (detail
											.equals(resources.getString(2131034145)))
										detail = "";
								}

								if (detailDisplay.equals("DR")) {
									String creator = wn.getCreator();
									if (creator
											.equals(resources.getString(2131034145)))
										detail = " " + wn.getCreateDate();
									else
										detail = " " + creator + " "
												+ wn.getCreateDate();
								}
								// "CA" and "DA" show the creator unfiltered, even when it equals
								// that resource. "DA" with creator C and date T gives " C T".
								if (detailDisplay.equals("CA"))
									detail = " " + wn.getCreator();
								if (detailDisplay.equals("DA"))
									detail = " " + wn.getCreator() + " "
											+ wn.getCreateDate();

								views.setTextViewText(R.id.widgetCreator,
										detail);
							} else {
								views.setTextViewText(R.id.widgetCreator,
										"");
							}
						} else {
							views.setTextViewText(R.id.widgetCreator,
									"");
						}

						// Instruct the widget manager to update the widget
						appWidgetManager.updateAppWidget(appWidgetId, views);
					}
				}
			}

			// Both keys feed one bottom-button layout, so a change to either rebuilds it from both
			// stored values.
			if (key.equals(resources.getString(2131034325)) || key.equals(resources
					.getString(2131034319))) {

				if (key.equals(resources.getString(2131034325))) {
					CustomListPreference listPreference = (CustomListPreference) pref;
					pref.setSummary(resources.getString(2131034327)
							+ " : " + listPreference.getEntry());
				} else {
					CustomListPreference listPreference = (CustomListPreference) pref;
					pref.setSummary(resources.getString(2131034321) + " : "
							+ listPreference.getEntry());
				}

				// The other key's value is not in this event, so both are read from the shared
				// preferences; defaults "15" and "P" apply when unset.
				SharedPreferences pref1 = PreferenceManager
						.getDefaultSharedPreferences(context);
				String buttonSize = pref1.getString(resources
						.getString(2131034325), "15");
				String buttonMode = pref1.getString(resources
						.getString(2131034319), "P");
				RemoteViews views = new RemoteViews(context.getPackageName(),
						2130903052);
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);
				int[] appWidgetIds;
				String color;
				Intent intent;
				for (int i = 1; i < 5; i++) {

					// Go through the widgets of every provider size
					switch (i) {
					case 1:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_2x2_resize.class));
						break;
					case 2:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x2_resize.class));
						break;
					case 3:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_2x1_resize.class));
						break;
					case 4:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x1_resize.class));
						break;
					default:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x1_resize.class));
						break;
					}

					// The colour default here is "0", not null, so widgets without a note are
					// skipped entirely and receive no update.
					for (int n = 0; n < appWidgetIds.length; n++) {
						int appWidgetId = appWidgetIds[n];

						WidgetNote wn = WidgetNote.loadNote(context,
								appWidgetId);

						if (wn == null)
							color = "0";
						else
							color = wn.getColor();
						// Here a missing note is mapped to "0", so widgets without a note are
						// skipped and never updated. This also keeps wn non-null where
						// wn.suffixId is read below.
						if (!color.equals("0")) {

							// Size "45", "35", "25" and any other value, such as the default "15",
							// each select two drawables: one for mode "E", one for "P". Any other
							// mode hides the button with GONE. Example: defaults "15" and "P"
							// reach the last branch and show drawable 2130837579.
							if (buttonSize.equals("45")) {
								if (buttonMode.equals("E")) {
									views.setImageViewResource(
											R.id.widgetFullscreenButton,
											2130837552);
									views.setInt(R.id.widgetFullscreenButton,
											"setVisibility", View.VISIBLE);
								} else if (buttonMode.equals("P")) {
									views.setImageViewResource(
											R.id.widgetFullscreenButton,
											2130837576);
									views.setInt(R.id.widgetFullscreenButton,
											"setVisibility", View.VISIBLE);
								} else
									views.setInt(R.id.widgetFullscreenButton,
											"setVisibility", View.GONE);

							} else if (buttonSize.equals("35")) {
								if (buttonMode.equals("E")) {
									views.setImageViewResource(
											R.id.widgetFullscreenButton,
											2130837553);
									views.setInt(R.id.widgetFullscreenButton,
											"setVisibility", View.VISIBLE);
								} else if (buttonMode.equals("P")) {
									views.setImageViewResource(
											R.id.widgetFullscreenButton,
											2130837577);
									views.setInt(R.id.widgetFullscreenButton,
											"setVisibility", View.VISIBLE);
								} else
									views.setInt(R.id.widgetFullscreenButton,
											"setVisibility", View.GONE);
							} else if (buttonSize.equals("25")) {
								if (buttonMode.equals("E")) {
									views.setImageViewResource(
											R.id.widgetFullscreenButton,
											2130837554);
									views.setInt(R.id.widgetFullscreenButton,
											"setVisibility", View.VISIBLE);
								} else if (buttonMode.equals("P")) {
									views.setImageViewResource(
											R.id.widgetFullscreenButton,
											2130837578);
									views.setInt(R.id.widgetFullscreenButton,
											"setVisibility", View.VISIBLE);
								} else
									views.setInt(R.id.widgetFullscreenButton,
											"setVisibility", View.GONE);

							} else {
								if (buttonMode.equals("E")) {
									views.setImageViewResource(
											R.id.widgetFullscreenButton,
											2130837555);
									views.setInt(R.id.widgetFullscreenButton,
											"setVisibility", View.VISIBLE);
								} else if (buttonMode.equals("P")) {
									views.setImageViewResource(
											R.id.widgetFullscreenButton,
											2130837579);
									views.setInt(R.id.widgetFullscreenButton,
											"setVisibility", View.VISIBLE);
								} else
									views.setInt(R.id.widgetFullscreenButton,
											"setVisibility", View.GONE);

							}
							// When user clicks on the bottom button, open the
							// fullscreen view or the widget configure activity
							if (buttonMode.equals("E")) {
								// Mode "E" opens FullscreenActivity; every other mode, including
								// the hidden-button case, still gets a ConfigureNoteWidgetActivity
								// intent.
								intent = new Intent(context,
										FullscreenActivity.class);
							} else {
								intent = new Intent(context,
										ConfigureNoteWidgetActivity.class);
							}
							// The extra carries the note's suffixId field, not the loop's
							// appWidgetId.
							intent.putExtra(
									AppWidgetManager.EXTRA_APPWIDGET_ID,
									wn.suffixId);
							if (buttonMode.equals("E")) {
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							} else {
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							}
							// Setting the intent's own URI form as its data makes each widget's
							// intent differ in data. PendingIntents are matched on data but not
							// extras, so otherwise all widgets would share one.
							intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
							// Request code 0 is the same for every widget, so only the data above
							// keeps the PendingIntents apart; FLAG_UPDATE_CURRENT replaces the
							// extras of a matching one.
							PendingIntent pendingIntent1 = PendingIntent
									.getActivity(context, 0, intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							views.setOnClickPendingIntent(
									R.id.widgetFullscreenButton, pendingIntent1);

							// Instruct the widget manager to update the widget
							appWidgetManager.updateAppWidget(appWidgetId, views);
						}
					}
				}
			}

			if (key.equals(resources.getString(2131034328))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(resources.getString(2131034330)
						+ " : " + listPreference.getEntry());

				// "45", "35" and "25" pick a matching drawable and any other value uses a fourth
				// one; this table must stay the same as the one in the hide-sign update.
				String signImageScale = listPreference.getValue();
				RemoteViews views = new RemoteViews(context.getPackageName(),
						2130903052);
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);
				int[] appWidgetIds;
				String color;
				for (int i = 1; i < 5; i++) {

					// Go through the widgets of every provider size
					switch (i) {
					case 1:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_2x2_resize.class));
						break;
					case 2:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x2_resize.class));
						break;
					case 3:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_2x1_resize.class));
						break;
					case 4:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x1_resize.class));
						break;
					default:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x1_resize.class));
						break;
					}

					for (int n = 0; n < appWidgetIds.length; n++) {
						int appWidgetId = appWidgetIds[n];

						WidgetNote wn = WidgetNote.loadNote(context,
								appWidgetId);

						// As in the button branch, a missing note maps to "0" and its widget is
						// skipped.
						if (wn == null)
							color = "0";
						else
							color = wn.getColor();

						// Set the signature image size
						if (!color.equals("0")) {
							if (signImageScale.equals("45"))
								views.setImageViewResource(R.id.widgetButton,
										2130837544);
							else if (signImageScale.equals("35"))
								views.setImageViewResource(R.id.widgetButton,
										2130837545);
							else if (signImageScale.equals("25"))
								views.setImageViewResource(R.id.widgetButton,
										2130837546);
							else
								views.setImageViewResource(R.id.widgetButton,
										2130837547);
							// Instruct the widget manager to update the widget
							appWidgetManager.updateAppWidget(appWidgetId, views);
						}
					}

				}
			}

			// Besides the summary, this key changes the widgetMain background of every widget.
			if (key.equals(resources.getString(2131034392))) {

				CustomListPreference listPreference = (CustomListPreference) pref;
				pref.setSummary(resources.getString(2131034394)
						+ " : " + listPreference.getEntry());

				String signImageColor = listPreference.getValue();
				RemoteViews views = new RemoteViews(context.getPackageName(),
						2130903052);
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);
				int[] appWidgetIds;
				String color;
				for (int i = 1; i < 5; i++) {

					// Go through the widgets of every provider size
					switch (i) {
					case 1:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_2x2_resize.class));
						break;
					case 2:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x2_resize.class));
						break;
					case 3:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_2x1_resize.class));
						break;
					case 4:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x1_resize.class));
						break;
					default:
						appWidgetIds = appWidgetManager
								.getAppWidgetIds(new ComponentName(context,
										NoteWidgetProvider_1x1_resize.class));
						break;
					}

					for (int n = 0; n < appWidgetIds.length; n++) {
						int appWidgetId = appWidgetIds[n];

						WidgetNote wn = WidgetNote.loadNote(
								getApplicationContext(), appWidgetId);

						// A missing note gives a null colour and falls through to the chosen value
						// below, unlike the button and scale branches, which skip such widgets.
						if (wn == null)
							color = null;
						else
							color = wn.getColor();

						// Set the button background from the note color or
						// from the chosen value
						if (color != null && !color.equals("0")) {
							// Note colours "1" to "6" map to the same colour resources that
							// fontColor 1 to 6 use further down. Any other non-"0" colour records
							// no background action.
							if (color.equals("1"))
								views.setInt(R.id.widgetMain,
										"setBackgroundResource",
										2131099677);
							else if (color.equals("2"))
								views.setInt(R.id.widgetMain,
										"setBackgroundResource",
										2131099678);
							else if (color.equals("3"))
								views.setInt(R.id.widgetMain,
										"setBackgroundResource",
										2131099679);
							else if (color.equals("4"))
								views.setInt(R.id.widgetMain,
										"setBackgroundResource",
										2131099680);
							else if (color.equals("5"))
								views.setInt(R.id.widgetMain,
										"setBackgroundResource",
										2131099681);
							else if (color.equals("6"))
								views.setInt(R.id.widgetMain,
										"setBackgroundResource",
										2131099682);
						} else {
							// Only values "0", "20", "40", "60", "80" and "100" set a background;
							// the ifs are independent but at most one can match, and any other
							// value records nothing.
							if (signImageColor.equals("0"))
								views.setInt(R.id.widgetMain,
										"setBackgroundResource",
										2131099671);
							if (signImageColor.equals("20"))
								views.setInt(R.id.widgetMain,
										"setBackgroundResource",
										2131099672);
							if (signImageColor.equals("40"))
								views.setInt(R.id.widgetMain,
										"setBackgroundResource",
										2131099673);
							if (signImageColor.equals("60"))
								views.setInt(R.id.widgetMain,
										"setBackgroundResource",
										2131099674);
							if (signImageColor.equals("80"))
								views.setInt(R.id.widgetMain,
										"setBackgroundResource",
										2131099675);
							if (signImageColor.equals("100"))
								views.setInt(R.id.widgetMain,
										"setBackgroundResource",
										2131099676);
						}
						// Instruct the widget manager to update the widget
						appWidgetManager.updateAppWidget(appWidgetId, views);
					}

				}
			}

		}
		// This update runs whatever type the preference has. It rebuilds the sign, bottom button,
		// font size and font colour together from the stored values, not only the changed one.
		if (key.equals(resources.getString(2131034316))) {

			// Read as a boolean, so this key must be stored as one; the default false keeps the
			// sign visible.
			Boolean hideSign = sharedPreferences.getBoolean(resources.getString(2131034316),
					false);
			String signImageScale = sharedPreferences.getString(resources
					.getString(2131034328), "25");
			String buttonMode = sharedPreferences.getString(resources
					.getString(2131034319), "P");
			String buttonSize = sharedPreferences.getString(resources
					.getString(2131034325), "15");
			RemoteViews views = new RemoteViews(context.getPackageName(),
					2130903052);
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			int[] appWidgetIds;
			String color;
			for (int i = 1; i < 5; i++) {

				// Go through the widgets of every provider size
				switch (i) {
				case 1:
					appWidgetIds = appWidgetManager
							.getAppWidgetIds(new ComponentName(context,
									NoteWidgetProvider_2x2_resize.class));
					break;
				case 2:
					appWidgetIds = appWidgetManager
							.getAppWidgetIds(new ComponentName(context,
									NoteWidgetProvider_1x2_resize.class));
					break;
				case 3:
					appWidgetIds = appWidgetManager
							.getAppWidgetIds(new ComponentName(context,
									NoteWidgetProvider_2x1_resize.class));
					break;
				case 4:
					appWidgetIds = appWidgetManager
							.getAppWidgetIds(new ComponentName(context,
									NoteWidgetProvider_1x1_resize.class));
					break;
				default:
					appWidgetIds = appWidgetManager
							.getAppWidgetIds(new ComponentName(context,
									NoteWidgetProvider_1x1_resize.class));
					break;
				}

				for (int n = 0; n < appWidgetIds.length; n++) {
					int appWidgetId = appWidgetIds[n];

					WidgetNote wn = WidgetNote.loadNote(
							getApplicationContext(), appWidgetId);

					// A missing note leads to the else branch, which hides both buttons.
					if (wn == null)
						color = null;
					else
						color = wn.getColor();

					// Hide or show the signature image, if exists
					if (color != null && !color.equals("0")) {
						if (hideSign == false)
							views.setInt(R.id.widgetButton, "setVisibility",
									View.VISIBLE);
						else
							views.setInt(R.id.widgetButton, "setVisibility",
									View.INVISIBLE);

						if (signImageScale.equals("45"))
							views.setImageViewResource(R.id.widgetButton,
									2130837544);
						else if (signImageScale.equals("35"))
							views.setImageViewResource(R.id.widgetButton,
									2130837545);
						else if (signImageScale.equals("25"))
							views.setImageViewResource(R.id.widgetButton,
									2130837546);
						else
							views.setImageViewResource(R.id.widgetButton,
									2130837547);

						// Same size and mode table as the bottom-button branch; both must change
						// together.
						if (buttonSize.equals("45")) {
							if (buttonMode.equals("E")) {
								views.setImageViewResource(
										R.id.widgetFullscreenButton,
										2130837552);
								views.setInt(R.id.widgetFullscreenButton,
										"setVisibility", View.VISIBLE);
							} else if (buttonMode.equals("P")) {
								views.setImageViewResource(
										R.id.widgetFullscreenButton,
										2130837576);
								views.setInt(R.id.widgetFullscreenButton,
										"setVisibility", View.VISIBLE);
							} else
								views.setInt(R.id.widgetFullscreenButton,
										"setVisibility", View.GONE);

						} else if (buttonSize.equals("35")) {
							if (buttonMode.equals("E")) {
								views.setImageViewResource(
										R.id.widgetFullscreenButton,
										2130837553);
								views.setInt(R.id.widgetFullscreenButton,
										"setVisibility", View.VISIBLE);
							} else if (buttonMode.equals("P")) {
								views.setImageViewResource(
										R.id.widgetFullscreenButton,
										2130837577);
								views.setInt(R.id.widgetFullscreenButton,
										"setVisibility", View.VISIBLE);
							} else
								views.setInt(R.id.widgetFullscreenButton,
										"setVisibility", View.GONE);
						} else if (buttonSize.equals("25")) {
							if (buttonMode.equals("E")) {
								views.setImageViewResource(
										R.id.widgetFullscreenButton,
										2130837554);
								views.setInt(R.id.widgetFullscreenButton,
										"setVisibility", View.VISIBLE);
							} else if (buttonMode.equals("P")) {
								views.setImageViewResource(
										R.id.widgetFullscreenButton,
										2130837578);
								views.setInt(R.id.widgetFullscreenButton,
										"setVisibility", View.VISIBLE);
							} else
								views.setInt(R.id.widgetFullscreenButton,
										"setVisibility", View.GONE);

						} else {
							if (buttonMode.equals("E")) {
								views.setImageViewResource(
										R.id.widgetFullscreenButton,
										2130837555);
								views.setInt(R.id.widgetFullscreenButton,
										"setVisibility", View.VISIBLE);
							} else if (buttonMode.equals("P")) {
								views.setImageViewResource(
										R.id.widgetFullscreenButton,
										2130837579);
								views.setInt(R.id.widgetFullscreenButton,
										"setVisibility", View.VISIBLE);
							} else
								views.setInt(R.id.widgetFullscreenButton,
										"setVisibility", View.GONE);

						}
					} else {
						// No click intent is set here, so hidden buttons keep whatever intent the
						// widget already had.
						views.setInt(R.id.widgetButton, "setVisibility",
								View.INVISIBLE);
						views.setInt(R.id.widgetFullscreenButton, "setVisibility",
								View.GONE);
					}

					// Set font size
					int textSize = 0;
					try {
						// A null note makes this call throw, as does a null or non-numeric size
						// string; both fall to the catch.
						textSize = Integer.parseInt(wn.getFontSize());
					} catch (Exception e) {
						// The fallback is the font-size preference, default "15", so a widget
						// without a note gets the global size.
						textSize = Integer
								.parseInt(sharedPreferences.getString(
										resources.getString(2131034296),
										"15"));
					}
					// Runs for every widget, including those without a note, so each one receives
					// a size.
					views.setFloat(R.id.widgetTitle, "setTextSize", textSize);

					// Set font color, only for widgets that have a note
					if (wn != null) {
						// Font colour needs the note, so widgets without one get no colour action
						// of their own.
						int fontColor = Integer.parseInt(wn.getFontColor());
						// Code 0 follows the note colour: note colour 1 uses the same resource as
						// fontColor 7, and any other note colour uses the fontColor 8 one. Codes 1
						// to 8 map directly.
						if (fontColor == 0)
							if (Integer.parseInt(wn.getColor()) == 1)
								views.setInt(R.id.widgetTitle, "setTextColor",
										resources.getColor(2131099683));
							else
								views.setInt(R.id.widgetTitle, "setTextColor",
										resources.getColor(2131099684));
						else if (fontColor == 1)
							views.setInt(R.id.widgetTitle, "setTextColor",
									resources.getColor(2131099677));
						else if (fontColor == 2)
							views.setInt(R.id.widgetTitle, "setTextColor",
									resources.getColor(2131099678));
						else if (fontColor == 3)
							views.setInt(R.id.widgetTitle, "setTextColor",
									resources.getColor(2131099679));
						else if (fontColor == 4)
							views.setInt(R.id.widgetTitle, "setTextColor",
									resources.getColor(2131099680));
						else if (fontColor == 5)
							views.setInt(R.id.widgetTitle, "setTextColor",
									resources.getColor(2131099681));
						else if (fontColor == 6)
							views.setInt(R.id.widgetTitle, "setTextColor",
									resources.getColor(2131099682));
						else if (fontColor == 7)
							views.setInt(R.id.widgetTitle, "setTextColor",
									resources.getColor(2131099683));
						else if (fontColor == 8)
							views.setInt(R.id.widgetTitle, "setTextColor",
									resources.getColor(2131099684));
						else {
							// Codes outside 0 to 8 fall back to the same rule as code 0.
							if (Integer.parseInt(wn.getColor()) == 1)
								views.setInt(R.id.widgetTitle, "setTextColor",
										resources.getColor(2131099683));
							else
								views.setInt(R.id.widgetTitle, "setTextColor",
										resources.getColor(2131099684));
						}
					}

					// Instruct the widget manager to update the widget
					appWidgetManager.updateAppWidget(appWidgetId, views);
				}

			}

		}
		// These text-key summaries must match onCreate's format and defaults: "15", "30", "1" and
		// "3". A stored "20" gives the prefix, " : 20 ", then the suffix.
		if (key.equals(resources
				.getString(2131034282))) {

			Preference preference = findPreference(key);
			preference
					.setSummary(resources.getString(2131034284)
							+ " : "
							+ sharedPreferences.getString(key, "15")
							+ " "
							+ resources
									.getString(2131034294));
		}

		if (key.equals(resources
				.getString(2131034285))) {

			Preference preference = findPreference(key);
			preference
					.setSummary(resources.getString(2131034287)
							+ " : "
							+ sharedPreferences.getString(key, "30")
							+ " "
							+ resources
									.getString(2131034294));
		}

		if (key.equals(resources
				.getString(2131034288))) {

			Preference preference = findPreference(key);
			preference
					.setSummary(resources.getString(2131034290)
							+ " : "
							+ sharedPreferences.getString(key, "1")
							+ " "
							+ resources
									.getString(2131034295));
		}

		if (key.equals(resources
				.getString(2131034291))) {

			Preference preference = findPreference(key);
			preference
					.setSummary(resources.getString(2131034293)
							+ " : "
							+ sharedPreferences.getString(key, "3")
							+ " "
							+ resources
									.getString(2131034295));
		}

		// Keeps the @ wrapping used in onCreate, so surrounding spaces in the new value stay
		// visible.
		if (key.equals(resources
				.getString(2131034235))) {

			Preference preference = findPreference(key);
			preference
					.setSummary(resources.getString(2131034237)
							+ " : @"
							+ sharedPreferences
									.getString(
											key,
											resources
													.getString(2131034238))
							+ "@");
		}

		// Updates only the summary; widgets pick up the new fallback size the next time the
		// hide-sign update runs.
		if (key.equals(resources
				.getString(2131034296))) {

			Preference preference = findPreference(key);
			preference
					.setSummary(resources.getString(2131034298)
							+ " : "
							+ sharedPreferences.getString(key, "15")
							+ " "
							+ resources
									.getString(2131034586));
		}

		if (key.equals(resources
				.getString(2131034343))) {

			Preference preference = findPreference(key);
			preference
					.setSummary(resources.getString(2131034345)
							+ " : "
							+ sharedPreferences
									.getString(
											key,
											resources.getString(2131034346)));
		}

		// Final text key: the stored string is shown with no suffix, and a string resource is used
		// when nothing is stored, as in onCreate.
		if (key.equals(resources
				.getString(2131034348))) {

			Preference preference = findPreference(key);
			preference
					.setSummary(resources
							.getString(2131034350)
							+ " : "
							+ sharedPreferences
									.getString(
											key,
											resources.getString(2131034351)));
		}
	}
}
