/*
 * Drives SettingsActivity the way a user does, by tapping rows of its preference list and pressing
 * dialog buttons. It then checks what reached SharedPreferences, the preference summaries, the
 * drawn widgets, the toasts and the note tables. tap finds a preference's row by identity and
 * clicks it. pressRowButton clicks one of the two buttons in the list's last row and returns the
 * dialog that click opened, and press clicks a dialog button. tap and press both idle the main
 * looper afterwards, so handlers and widget redraws posted by the click have run before anything
 * is asserted.
 */
package com.telbenex.smstodesktopnotetrial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * These default preferences are the store that the screen's preferences write to, as the
     * assertions on stored keys show.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /** The screen closes on start (2019 trial date); its preferences and handlers stay usable. */
    static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** A placed widget showing a note of colour "2". */
    int placeNote(String name) {
        // storeNote writes the note and update redraws the widget, so the view already shows the
        // name before the settings screen opens.
        int id = WidgetTest.placeWidget(context);
        WidgetTest.storeNote(context, id, name, "2", "");
        WidgetTest.update(context, id);
        return id;
    }

    /** Taps the preference's row in the settings list, as the user does. */
    static void tap(SettingsActivity activity, Preference preference) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        // Rows are counted in the root adapter's order, which gives the same positions onItemClick
        // receives; the preference is matched by identity, not by key.
        int row = 0;
        while (screen.getRootAdapter().getItem(row) != preference) row++;
        screen.onItemClick(null, null, row, row);
        idle();
    }

    /** Presses a button of the screen's last row: 0 the history password, 1 delete all. */
    static AlertDialog pressRowButton(SettingsActivity activity, int button) {
        ListAdapter rows = activity.getPreferenceScreen().getRootAdapter();
        ((ViewGroup) rows.getView(rows.getCount() - 1, null, activity.getListView())).getChildAt(button).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void pinTypeChoiceIsStoredAndRedrawsEveryWidget() {
        int id = placeNote("milk");
        SettingsActivity activity = open();
        CustomListPreference pinType = (CustomListPreference) activity.findPreference(context.getString(R.string.pin_type_key));

        tap(activity, pinType);
        ListView rows = ((AlertDialog) pinType.getDialog()).getListView();
        // findIndexOfValue maps the value "E" to its position among the entries, and clicking that
        // row's view chooses it.
        rows.getAdapter().getView(pinType.findIndexOfValue("E"), null, rows).performClick();

        // The choice is stored under the noteValidate key, not under the preference's own
        // pin_type_key. The summary then names the chosen entry after " : ".
        assertEquals("E", prefs.getString(context.getString(R.string.noteValidate), null));
        assertEquals(context.getString(R.string.pin_type_summary) + " : " + context.getString(R.string.pin_type_eye),
                pinType.getSummary().toString());
        ImageView button = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(R.id.widgetFullscreenButton);
        // Every placed widget is redrawn: with "E" the fullscreen button shows the zoomlittle
        // drawable, and clicking it starts FullscreenActivity for that widget id.
        assertEquals(R.drawable.zoomlittle, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void storedDefaultsReachTheirReaders() {
        SettingsActivity activity = open();
        // The preset preference's key differs from key_preset_reminder_duration_1, where the value
        // is read back below; the mail address likewise lands under settings_container_email_key.
        EditTextPreference preset = (EditTextPreference) activity.findPreference(
                context.getString(R.string.default_oncereminder_1_value_key));
        EditTextPreference mail = (EditTextPreference) activity.findPreference(
                context.getString(R.string.default_mail_address_key));
        // On opening, the SMS colour summary reads as after a change (it lacked its " : ").
        assertEquals(context.getString(R.string.sms_default_color_summary) + " : "
                + context.getString(R.string.sms_default_color_blue),
                activity.findPreference(context.getString(R.string.sms_default_color_key)).getSummary().toString());

        tap(activity, preset);
        preset.getEditText().setText("20");
        press((AlertDialog) preset.getDialog(), DialogInterface.BUTTON_POSITIVE);
        tap(activity, mail);
        mail.getEditText().setText("me@example.org");
        press((AlertDialog) mail.getDialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals("20", prefs.getString(context.getString(R.string.key_preset_reminder_duration_1), null));
        // The summary adds the entered number and the minutes unit after " : ".
        assertEquals(context.getString(R.string.default_oncereminder_1_value_summary) + " : 20 "
                + context.getString(R.string.minutes), preset.getSummary().toString());
        assertEquals("me@example.org", prefs.getString(context.getString(R.string.settings_container_email_key), null));
        assertEquals(context.getString(R.string.default_mail_address_summary) + " : me@example.org",
                mail.getSummary().toString());
    }

    /** Opens the password dialog and fills its old, new and confirm fields. */
    static AlertDialog passwordDialog(SettingsActivity activity, String old, String password, String confirm) {
        AlertDialog dialog = pressRowButton(activity, 0);
        ((EditText) dialog.findViewById(R.id.editTextOldPass)).setText(old);
        ((EditText) dialog.findViewById(R.id.editTextNewPass)).setText(password);
        ((EditText) dialog.findViewById(R.id.editTextNewPassConfirm)).setText(confirm);
        return dialog;
    }

    @Test
    public void historyPasswordIsSetThenChanged() {
        SettingsActivity activity = open();
        // The old field is left empty because no password is stored yet. A confirmation one letter
        // short makes the strength view report a mismatch, and it turns to a match once the
        // confirm field equals the new password.
        AlertDialog dialog = passwordDialog(activity, "", "secret", "secre");
        TextView match = dialog.findViewById(R.id.textViewPasswordStrength);
        assertEquals(context.getString(R.string.history_password_doesnt_match_text), match.getText().toString());
        ((EditText) dialog.findViewById(R.id.editTextNewPassConfirm)).setText("secret");
        assertEquals(context.getString(R.string.history_password_match_text), match.getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("secret", prefs.getString(context.getString(R.string.history_password_key), null));

        // A change needs the stored password in the old field; success shows history_password_set.
        press(passwordDialog(activity, "secret", "other", "other"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.history_password_set), ShadowToast.getTextOfLatestToast());

        // The configuration screen's history menu opens the history with the new password.
        Intent tap = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, placeNote("milk"));
        ConfigureNoteWidgetActivity configure = Robolectric.buildActivity(ConfigureNoteWidgetActivity.class, tap).setup().get();
        configure.onOptionsItemSelected(new RoboMenuItem(ConfigureNoteWidgetActivity.MENU_HISTORY));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("other");
        press(ask, DialogInterface.BUTTON_POSITIVE);
        // The right password starts HistoryActivity for a result.
        assertEquals("com.telbenex.smstodesktopnotetrial.HistoryActivity",
                shadowOf(configure).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void wrongOldPasswordUnconfirmedNewOneOrCancelKeepsThePassword() {
        SettingsActivity activity = open();
        press(passwordDialog(activity, "", "secret", "secret"), DialogInterface.BUTTON_POSITIVE);

        // Each failing or cancelled attempt leaves the stored password unchanged. A wrong old
        // password and a mismatched confirmation each show their own toast, and the negative
        // button saves nothing.
        press(passwordDialog(activity, "guess", "other", "other"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.history_password_old_new_mismatch), ShadowToast.getTextOfLatestToast());
        press(passwordDialog(activity, "secret", "other", "otter"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.history_password_doesnt_match_text), ShadowToast.getTextOfLatestToast());
        press(passwordDialog(activity, "secret", "other", "other"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("secret", prefs.getString(context.getString(R.string.history_password_key), null));
    }

    /**
     * Reads the first column of the first row, so the query must return at least one row, as a
     * COUNT(*) query always does.
     */
    static int count(SQLiteDatabase db, String query) {
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void deleteAllClearsEveryNoteOnlyOnYes() {
        int id = placeNote("milk");
        SQLiteDatabase db = WidgetTest.db(context);
        // The SQL renames the note only in the table, adds a second note row and adds a waiting
        // note, so delete all has several rows and the queue to clear. The widget still shows the
        // old name because it was not redrawn.
        db.execSQL("UPDATE SMSFDNOTES SET SDN_NAME = 'Ann' WHERE SDN_ID = " + id);
        db.execSQL("INSERT INTO SMSFDNOTES (SDN_ID, SDN_NAME, SDN_DELETED) VALUES (2000123, 'Bob', 'O')");
        db.execSQL("INSERT INTO WAITINGNOTES DEFAULT VALUES");
        assertEquals("milk", WidgetTest.shownText(context, id));
        SettingsActivity activity = open();

        press(pressRowButton(activity, 1), DialogInterface.BUTTON_NEGATIVE);
        // No leaves the note as placeNote stored it.
        assertEquals("milk", WidgetNote.loadNote(context, id).getName());

        press(pressRowButton(activity, 1), DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.operation_completed_text), ShadowToast.getTextOfLatestToast());
        // Yes resets the note to colour "0" with an empty name, leaves no named row and no waiting
        // note, and redraws the widget blank.
        assertEquals("0", WidgetNote.loadNote(context, id).getColor());
        assertEquals("", WidgetNote.loadNote(context, id).getName());
        assertEquals(0, count(db, "SELECT COUNT(*) FROM SMSFDNOTES WHERE SDN_NAME <> ''"));
        assertEquals(0, count(db, "SELECT COUNT(*) FROM WAITINGNOTES"));
        db.close();
        assertEquals("", WidgetTest.shownText(context, id));
    }
}
