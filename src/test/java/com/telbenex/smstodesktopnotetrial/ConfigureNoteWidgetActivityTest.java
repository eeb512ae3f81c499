/*
 * Robolectric tests of the widget configuration screen. Each test places a widget and seeds its
 * note with noteWidget, both in the note prefs and in the SMSFDNOTES row. It then opens
 * ConfigureNoteWidgetActivity for that widget, clicks its views, and checks the dialogs, started
 * activities, saved note, database columns and drawn widget. Child screens such as customize and
 * full screen are built from the intent the activity started. Results reach the activity through
 * receiveResult, the way a real child screen would return them. Dialog buttons are clicked through
 * press, which also drains the main looper so their listeners have run before the next check.
 */
package com.telbenex.smstodesktopnotetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigureNoteWidgetActivityTest {
    final Context context = RuntimeEnvironment.getApplication();

    /** Places a widget and gives it a note, in its prefs and its SMSFDNOTES row. */
    int noteWidget(String name, String memo, String color) {
        // The note object comes from the prefs placeWidget wrote; the test assumes loadNote
        // returns one.
        int id = WidgetTest.placeWidget(context);
        WidgetNote note = WidgetNote.loadNote(context, id);
        // The name is set through hasSuffix; tests read it back with getName.
        note.hasSuffix(name);
        note.setNote(memo);
        note.setColor(color);
        note.setReminderType("D");
        // Fixed reminder fields, which opensTheWidgetsNoteIntoItsFields and the reminder screen
        // extras expect to see unchanged.
        note.setReminderValue("1900000000000");
        note.setReminderValue1("3/1/30");
        note.setReminderValue2("8:00 AM");
        note.setFontSize("15");
        note.setFontColor("0");
        note.saveAll(context);
        // Only name, memo and colour are written to the row; its other columns stay as placeWidget
        // left them.
        ContentValues values = new ContentValues();
        values.put("SDN_NAME", name);
        values.put("SDN_MEMO", memo);
        values.put("SDN_COLOR", color);
        SQLiteDatabase db = WidgetTest.db(context);
        // Matches on SDN_ID; if placeWidget wrote no row, this changes nothing and raises no
        // error.
        db.update("SMSFDNOTES", values, "SDN_ID=?", new String[] {String.valueOf(id)});
        db.close();
        return id;
    }

    ConfigureNoteWidgetActivity open(int id) {
        Intent intent = new Intent(context, ConfigureNoteWidgetActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup takes the activity through create, start and resume, so its fields and dialogs
        // exist on return.
        return Robolectric.buildActivity(ConfigureNoteWidgetActivity.class, intent).setup().get();
    }

    /** The value of a column of the row whose key or name is given. */
    String column(Object key, String column) {
        SQLiteDatabase db = WidgetTest.db(context);
        // A String key selects by SDN_NAME and any other key by SDN_ID, so column(id, ...) and
        // column("Buy milk", ...) reach the same row until its id changes.
        Cursor row = db.rawQuery("SELECT " + column + " FROM SMSFDNOTES WHERE "
                + (key instanceof String ? "SDN_NAME" : "SDN_ID") + " = ?", new String[] {String.valueOf(key)});
        // null when no row matches, which lets a test assert that a row has moved away.
        String value = row.moveToFirst() ? row.getString(0) : null;
        row.close();
        db.close();
        return value;
    }

    /** Presses a button of an alert dialog; its listener runs from the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    TextView widgetTitle(int id) {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(R.id.widgetTitle);
    }

    /** Types into the open TextEditDialog and presses OK. */
    void typeAndConfirm(String text) {
        // The latest dialog must be the text popup, opened by clicking a field beforehand.
        TextEditDialog dialog = (TextEditDialog) ShadowDialog.getLatestDialog();
        dialog.editText.setText(text);
        dialog.findViewById(R.id.textdialogok).performClick();
        // OK must close the popup.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void opensTheWidgetsNoteIntoItsFields() {
        int id = noteWidget("Buy milk", "2 litres", "3");

        ConfigureNoteWidgetActivity activity = open(id);

        assertEquals("Buy milk", activity.messageField.getText().toString());
        assertEquals("2 litres", activity.memoField.getText().toString());
        // Colour "3" from the note is kept as the code and checks the matching radio button.
        assertEquals("3", activity.colorCode);
        assertEquals(R.id.radioColor3, activity.colorGroup.getCheckedRadioButtonId());
        assertEquals(Arrays.asList("D", "1900000000000", "3/1/30", "8:00 AM"), Arrays.asList(activity.reminderType,
                activity.reminderValue, activity.reminderValue1, activity.reminderValue2));
        assertEquals("15", activity.fontSize);
        assertEquals("0", activity.fontColor);
        // The text fields do not take the focus (which opens the editor) on start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void editsTextAndMemoInThePopupAndSaves() {
        int id = noteWidget("Buy milk", "2 litres", "3");
        ConfigureNoteWidgetActivity activity = open(id);

        activity.messageField.performClick();
        TextEditDialog dialog = (TextEditDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.entertext), shadowOf(dialog).getTitle().toString());
        // The counter shows the text length, 8 for the 8 characters of "Buy milk".
        assertEquals("8", dialog.counterText.getText().toString());
        dialog.editText.setText("Buy bread and butter now");
        // 24 typed characters show 17 with the limit message, so the count stops at 17.
        assertEquals("17 - " + context.getString(R.string.limit_reached), dialog.counterText.getText().toString());
        // Leading and trailing spaces are stripped, since "Buy bread" is what ends up saved.
        typeAndConfirm("  Buy bread ");
        activity.memoField.performClick();
        typeAndConfirm("wholemeal");
        // Picking the fifth colour button makes the saved colour "5".
        activity.findViewById(R.id.radioColor5).performClick();
        activity.findViewById(R.id.buttonSave).performClick();

        assertEquals("Buy bread", activity.messageField.getText().toString());
        // Confirming an edited text in the popup sets both keep-open flags.
        assertTrue(activity.keepOpenAfterReminder && activity.keepOpenAfterCustomize);
        WidgetNote note = WidgetNote.loadNote(context, id);
        assertEquals(Arrays.asList("Buy bread", "wholemeal", "5"), Arrays.asList(note.getName(), note.getNote(), note.getColor()));
        assertEquals(Arrays.asList("Buy bread", "wholemeal", "5"),
                Arrays.asList(column(id, "SDN_NAME"), column(id, "SDN_MEMO"), column(id, "SDN_COLOR")));
        assertEquals("Buy bread", widgetTitle(id).getText().toString());
        // Saving closes the screen even though both keep-open flags are set.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelInThePopupKeepsTheText() {
        ConfigureNoteWidgetActivity activity = open(noteWidget("Buy milk", "", "3"));

        activity.messageField.performClick();
        TextEditDialog dialog = (TextEditDialog) ShadowDialog.getLatestDialog();
        dialog.editText.setText("Other");
        // Cancel closes the popup without copying its text back or setting the keep-open flags.
        dialog.findViewById(R.id.textdialogcancel).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Buy milk", activity.messageField.getText().toString());
        assertFalse(activity.keepOpenAfterReminder);
    }

    @Test
    public void dictatesTextAndMemo() {
        ConfigureNoteWidgetActivity activity = open(noteWidget("Buy milk", "2 litres", "3"));
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.buttonSpeakNote).performClick();
        // Dictating the note uses request code 7000, and the field is cleared when the recogniser
        // starts.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals(7000, request.requestCode);
        assertEquals("", activity.messageField.getText().toString());
        // Of several recognised phrases, the first one fills the field.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("call mum", "all mum"))));
        assertEquals("call mum", activity.messageField.getText().toString());

        activity.findViewById(R.id.buttonSpeakMemo).performClick();
        request = shadow.getNextStartedActivityForResult();
        // The memo uses request code 8000.
        assertEquals(8000, request.requestCode);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("at six"))));
        assertEquals("at six", activity.memoField.getText().toString());

        // No recogniser installed: the text stays and the message shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.buttonSpeakNote).performClick();
        // The note text is not cleared when the recogniser cannot start.
        assertEquals("call mum", activity.messageField.getText().toString());
        assertEquals(context.getString(R.string.voice_recognition_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dictationAsksForTheFreeFormModel() {
        ConfigureNoteWidgetActivity activity = open(noteWidget("Buy milk", "", "3"));
        activity.findViewById(R.id.buttonSpeakNote).performClick();
        activity.findViewById(R.id.buttonSpeakMemo).performClick();
        // Both requests are queued in click order, and each must ask for the free-form model.
        for (int i = 0; i < 2; i++)
            assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, shadowOf(activity).getNextStartedActivityForResult()
                    .intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
    }

    @Test
    public void deletesTheNoteAfterConfirmation() {
        int id = noteWidget("Buy milk", "2 litres", "3");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.confirm_delete_key), true).commit();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An armed alarm with the same request code and extra, so the test can see that clearing
        // the note cancels it.
        alarms.set(AlarmManager.RTC_WAKEUP, 1900000000000L, PendingIntent.getBroadcast(context, id,
                new Intent(context, AlarmAction.class).putExtra("widgetid", String.valueOf(id)), PendingIntent.FLAG_ONE_SHOT));
        ConfigureNoteWidgetActivity activity = open(id);

        activity.findViewById(R.id.buttonDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The screen stays open while the confirmation dialog is up.
        assertFalse(activity.isFinishing());
        press(confirm, DialogInterface.BUTTON_POSITIVE);

        // The licence check refuses: the note stays and the unlicensed dialog shows.
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.unlicensed_dialog_body),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Buy milk", WidgetNote.loadNote(context, id).getName());

        // Behind the check
        activity.clearWidgetNote();
        assertNull(WidgetNote.loadNote(context, id));
        // Nothing is left under the old id; the row is found again by its name.
        assertNull(column(id, "SDN_ID"));
        int removedId = Integer.parseInt(column("Buy milk", "SDN_ID"));
        // The new id falls in [2000000 + id, 2100000 + id), and the row is marked 'O'.
        assertTrue(removedId >= 2000000 + id && removedId < 2100000 + id);
        assertEquals("O", column("Buy milk", "SDN_DELETED"));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals("", widgetTitle(id).getText().toString());
    }

    @Test
    public void noConfirmationGoesStraightToTheLicenceCheckAndNoKeepsTheNote() {
        int id = noteWidget("Buy milk", "", "3");
        ConfigureNoteWidgetActivity activity = open(id);
        // Confirmation is switched on only after the screen has opened, so the setting is read on
        // each click.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.confirm_delete_key), true).commit();
        activity.findViewById(R.id.buttonDelete).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // No closes the dialog, keeps the screen open and leaves the note in place.
        assertFalse(activity.isFinishing());
        assertEquals("Buy milk", WidgetNote.loadNote(context, id).getName());

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.confirm_delete_key), false).commit();
        // With confirmation off, the click leads straight to the unlicensed dialog, and the screen
        // finishes.
        activity.findViewById(R.id.buttonDelete).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.unlicensed_dialog_body),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Buy milk", WidgetNote.loadNote(context, id).getName());
    }

    @Test
    public void opensTheNoteFullScreen() {
        int id = noteWidget("Buy milk", "2 litres", "3");
        ConfigureNoteWidgetActivity activity = open(id);

        activity.findViewById(R.id.buttonFullscreen).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), started.getComponent().getClassName());
        // The full screen view is built from the intent the activity started, so it gets the same
        // extras.
        FullscreenActivity fullscreen = Robolectric.buildActivity(FullscreenActivity.class, started).setup().get();

        assertEquals("Buy milk", fullscreen.noteText.getText().toString());
        // Switching the radio group swaps the shown text between memo and note text.
        fullscreen.yourRadioGroup.check(R.id.widgetMemoRadio);
        assertEquals("2 litres", fullscreen.noteText.getText().toString());
        fullscreen.yourRadioGroup.check(R.id.widgetPreviewRadio);
        assertEquals("Buy milk", fullscreen.noteText.getText().toString());
    }

    @Test
    public void optionsMenuOpensSettingsAndPasswordProtectedHistory() {
        // The history password is stored before the screen opens.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.history_password_key), "s3cret").commit();
        ConfigureNoteWidgetActivity activity = open(noteWidget("Buy milk", "", "3"));
        ShadowActivity shadow = shadowOf(activity);
        // The menu button opens the options menu, whose items are clicked by id below.
        activity.findViewById(R.id.buttonMenu).performClick();

        assertTrue(shadow.clickMenuItem(ConfigureNoteWidgetActivity.MENU_SETTINGS));
        assertEquals("com.telbenex.smstodesktopnotetrial.SettingsActivity",
                shadow.getNextStartedActivity().getComponent().getClassName());

        assertTrue(shadow.clickMenuItem(ConfigureNoteWidgetActivity.MENU_HISTORY));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's own view is the password field.
        EditText password = (EditText) shadowOf(dialog).getView();
        password.setText("wrong");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        // A wrong password shows a toast and starts nothing.
        assertNull(shadow.getNextStartedActivity());

        shadow.clickMenuItem(ConfigureNoteWidgetActivity.MENU_HISTORY);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("s3cret");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult history = shadow.getNextStartedActivityForResult();
        assertEquals("com.telbenex.smstodesktopnotetrial.HistoryActivity", history.intent.getComponent().getClassName());
        // History is opened for a result with request code 2000.
        assertEquals(2000, history.requestCode);
    }

    @Test
    public void customizesTheFont() {
        int id = noteWidget("Buy milk", "", "3");
        ConfigureNoteWidgetActivity activity = open(id);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.buttonCustomize).performClick();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The widget id is passed to the customize screen as a string extra.
        assertEquals(String.valueOf(id), request.intent.getStringExtra("appwidgetid"));
        // The screen closes on start (its trial date has passed): the test begins behind that check.
        CustomizeActivity customize = Robolectric.buildActivity(CustomizeActivity.class, request.intent).setup().get();
        // The customize screen starts from the note's font size, 15.
        assertEquals(15, customize.fontSize);
        // Selecting spinner position 3 gives font colour "3", which the widget draws in green.
        customize.colorSpinner.getOnItemSelectedListener().onItemSelected(customize.colorSpinner, null, 3, 3);
        customize.fontSizeField.setText("22");
        customize.findViewById(R.id.buttonApply).performClick();
        ShadowActivity customizeShadow = shadowOf(customize);
        assertEquals(Activity.RESULT_OK, customizeShadow.getResultCode());
        // Hands the customize result back, as if that screen had returned.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, customizeShadow.getResultIntent());

        WidgetNote note = WidgetNote.loadNote(context, id);
        assertEquals(Arrays.asList("22", "3"), Arrays.asList(note.getFontSize(), note.getFontColor()));
        assertEquals(Arrays.asList("22", "3"), Arrays.asList(column(id, "SDN_FONTSIZE"), column(id, "SDN_FONTCOLOR")));
        // The redrawn widget title uses the new size and colour.
        assertEquals(22f, widgetTitle(id).getTextSize(), 0.01f);
        assertEquals(context.getColor(R.color.green_color), widgetTitle(id).getCurrentTextColor());
        // Quick exit after customizing is on by default.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherHandlers() {
        int id = noteWidget("Buy milk", "", "3");
        ConfigureNoteWidgetActivity activity = open(id);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.buttonActions).performClick();
        ShadowActivity.IntentForResult actions = shadow.getNextStartedActivityForResult();
        assertEquals("com.telbenex.smstodesktopnotetrial.ActionsActivity", actions.intent.getComponent().getClassName());

        // One account is added, which the accounts dialog lists as name followed by type in
        // brackets.
        shadowOf(AccountManager.get(context)).addAccount(new Account("ann@example.org", "com.example"));
        activity.findViewById(R.id.buttonAccounts).performClick();
        assertEquals("ann@example.org (com.example)",
                ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));

        // The name is changed only in prefs; clicking buttonTest3 must redraw the widget from
        // them.
        WidgetNote note = WidgetNote.loadNote(context, id);
        note.hasSuffix("Buy eggs");
        note.saveAll(context);
        activity.findViewById(R.id.buttonTest3).performClick();
        assertEquals("Buy eggs", widgetTitle(id).getText().toString());

        // Clicks on the title and colour labels must not close the screen.
        activity.findViewById(R.id.textViewTitle).performClick();
        activity.findViewById(R.id.textViewColor).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.buttonReminder).performClick();
        ShadowActivity.IntentForResult reminder = shadow.getNextStartedActivityForResult();
        assertEquals("com.telbenex.smstodesktopnotetrial.ReminderActivity", reminder.intent.getComponent().getClassName());
        // The reminder screen gets the widget id, reminder type and value1 as string extras.
        assertEquals(Arrays.asList(String.valueOf(id), "D", "3/1/30"), Arrays.asList(reminder.intent.getStringExtra("appwidgetid"),
                reminder.intent.getStringExtra("remindertype"), reminder.intent.getStringExtra("remindervalue1")));
        // The returned reminder is written to prefs and row, and then the screen closes.
        shadow.receiveResult(reminder.intent, Activity.RESULT_OK, new Intent().putExtra("remindertype", "O")
                .putExtra("remindervalue", "1950000000000").putExtra("remindervalue1", "10/15/31").putExtra("remindervalue2", "9:30 AM"));
        note = WidgetNote.loadNote(context, id);
        assertEquals(Arrays.asList("O", "1950000000000", "10/15/31", "9:30 AM"), Arrays.asList(note.getReminderType(),
                note.getReminderValue(), note.getReminderValue1(), note.getReminderValue2()));
        assertEquals(Arrays.asList("O", "10/15/31"), Arrays.asList(column(id, "SDN_REMINDERTYPE"), column(id, "SDN_REMINDERVALUE1")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEditedTextKeepsTheScreenOpenAfterTheReminder() {
        ConfigureNoteWidgetActivity activity = open(noteWidget("Buy milk", "", "3"));
        activity.messageField.performClick();
        typeAndConfirm("Buy cheese");

        // openReminderScreen accepts a null view.
        activity.openReminderScreen(null);
        // An empty reminder result leaves the screen open here, because the text was edited first.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("remindertype", "").putExtra("remindervalue", "").putExtra("remindervalue1", "")
                        .putExtra("remindervalue2", ""));

        assertFalse(activity.isFinishing());
        assertEquals("Buy cheese", activity.messageField.getText().toString());
    }

    @Test
    public void aWidgetWithoutANoteOffersOnlyToClose() {
        // No widget was placed under 4711, so it has no note and only the close dialog shows.
        ConfigureNoteWidgetActivity activity = open(4711);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.no_note_text), shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
