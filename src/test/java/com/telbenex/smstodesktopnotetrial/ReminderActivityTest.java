/*
 * Exercises the reminder screen without showing it. Each test places a widget with a note, opens
 * its configuration screen and captures the reminder screen that screen asks to start. It then
 * calls that screen's click handlers and picker dialogs directly. Checks fall on the alarms
 * recorded by the shadow AlarmManager, the four reminder extras of the screen's result, and the
 * note once the configuration screen has received that result. The fields id, config and started
 * are shared by the helpers, so reopen must run before back or assertSavedOnReturn, and each later
 * reopen replaces them.
 */
package com.telbenex.smstodesktopnotetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Set by open and reopen, and read by back, assertSavedOnReturn, assertAlarm and widget.
     */
    private int id;
    private ConfigureNoteWidgetActivity config;
    private ShadowActivity.IntentForResult started;

    // A placed widget's note without a reminder, its configuration screen, and the reminder screen
    // it opens. The reminder screen's 2019 trial check closes it, so the tests work behind it
    // through its handlers.
    private ReminderActivity open() {
        id = WidgetTest.placeWidget(ctx);
        new WidgetNote(id, "Call Bob", "2", "", "Ann", "1/2/26", "0", "", "", "", "", "15", "0").saveAll(ctx);
        return reopen();
    }

    private ReminderActivity reopen() {
        Intent i = new Intent(ctx, ConfigureNoteWidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        config = Robolectric.buildActivity(ConfigureNoteWidgetActivity.class, i).setup().get();
        // The configuration screen starts the reminder screen for a result; the test takes that
        // intent and builds the activity from it, so the reminder screen gets exactly the extras
        // the configuration screen gave it.
        config.openReminderScreen(null);
        started = shadowOf(config).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ReminderActivity.class, started.intent).setup().get();
    }

    private void back(ReminderActivity a) {
        // Replays the reminder screen's result code and intent into the configuration screen as
        // the answer to the captured request; when no handler set a result, the code is
        // RESULT_CANCELED.
        shadowOf(config).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    // The reminder screen's result reaches the configuration screen, which stores it in the note.
    private void assertSavedOnReturn(ReminderActivity a, String type, String when, String date, String time) {
        back(a);
        WidgetNote note = WidgetNote.loadNote(ctx, id);
        // The four values are joined before comparing, so one assertion covers them all; for a
        // preset this is "O" + the trigger millis + "" + the formatted time.
        assertEquals(type + when + date + time, note.getReminderType() + note.getReminderValue()
                + note.getReminderValue1() + note.getReminderValue2());
        SQLiteDatabase db = WidgetTest.db(ctx);
        // SQLite's || joins the same four columns straight from the SMSFDNOTES row, so the stored
        // row is checked as well as what loadNote returns.
        Cursor row = db.rawQuery("SELECT SDN_REMINDERTYPE || SDN_REMINDERVALUE || SDN_REMINDERVALUE1"
                + " || SDN_REMINDERVALUE2 FROM SMSFDNOTES WHERE SDN_ID = ?", new String[] {String.valueOf(id)});
        assertTrue(row.moveToFirst());
        assertEquals(type + when + date + time, row.getString(0));
        row.close();
        db.close();
    }

    private View widget() {
        return shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id);
    }

    /**
     * Seconds and milliseconds are zeroed because the pickers set only the date, hour and minute,
     * so the alarm the screen arms equals getTimeInMillis exactly. dayFromNow(2, 10, 30) is two
     * days ahead at 10:30:00.000, and a negative days value gives a past day.
     */
    private static Calendar dayFromNow(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static void pickTime(Calendar c) {
        // The latest dialog is the one that the preceding choose click opened; pressing its
        // positive button hands the set time to the screen's listener.
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        t.onClick(t, DialogInterface.BUTTON_POSITIVE);
    }

    private static void pickDate(Calendar c) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.onClick(d, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The date must be picked before the time dialog opens, because each pick reads whichever
     * dialog was shown last.
     */
    private static void pickDateTime(ReminderActivity a, Calendar c) {
        a.chooseDateClick(null);
        pickDate(c);
        a.chooseTimeClick(null);
        pickTime(c);
    }

    private static void assertResult(Activity a, String type, String when, String date, String time) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(type, r.getStringExtra("remindertype"));
        assertEquals(when, r.getStringExtra("remindervalue"));
        assertEquals(date, r.getStringExtra("remindervalue1"));
        assertEquals(time, r.getStringExtra("remindervalue2"));
    }

    private void assertAlarm(ScheduledAlarm alarm, long when) {
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(when, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmAction.class.getName(), fired.getComponent().getClassName());
        // The widget id travels as a string extra, so it is compared as text.
        assertEquals(String.valueOf(id), fired.getStringExtra("widgetid"));
    }

    // A preset (15 minutes by default) arms the alarm and returns the four values.
    @Test
    public void presetSetsOneTimeReminder() {
        ReminderActivity a = open();
        long before = Calendar.getInstance().getTimeInMillis();
        a.BtnRemindOnce1Click(null);
        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The default preset is 15 minutes, or 900000 ms. The expected 901000 with a tolerance of
        // 1000 accepts a trigger between 900000 and 902000 ms after before was taken.
        assertEquals(before + 901000, alarm.triggerAtTime, 1000);
        assertAlarm(alarm, alarm.triggerAtTime);
        // A preset returns an empty date value, with only the trigger millis and the time as
        // formatted by the screen's tf.
        assertResult(a, "O", String.valueOf(alarm.triggerAtTime), "", a.tf.format(new Date(alarm.triggerAtTime)));
        assertSavedOnReturn(a, "O", String.valueOf(alarm.triggerAtTime), "", a.tf.format(new Date(alarm.triggerAtTime)));
    }

    // A chosen date and time arm the alarm for that moment; the date is kept for a later day.
    @Test
    public void chosenMomentSetsReminder() {
        ReminderActivity a = open();
        Calendar when = dayFromNow(2, 10, 30);
        pickDateTime(a, when);
        // The date button shows the df format, while the returned date value uses sdf.
        assertEquals(a.df.format(when.getTime()), a.dateButton.getText().toString());
        a.BtnRemindDefinedMomentClick(null);
        assertAlarm(alarms().getNextScheduledAlarm(), when.getTimeInMillis());
        assertResult(a, "O", String.valueOf(when.getTimeInMillis()), a.sdf.format(when.getTime()), a.tf.format(when.getTime()));
    }

    // A moment in the past shows date_in_past, arms nothing and keeps the note's
    // existing alarm; a future moment then replaces it.
    @Test
    public void pastMomentKeepsExistingReminder() {
        ReminderActivity first = open();
        first.BtnRemindOnce2Click(null);
        back(first);
        // peek leaves the alarm in the shadow's list, so the later size checks still count it.
        ScheduledAlarm armed = alarms().peekNextScheduledAlarm();
        ReminderActivity a = reopen();
        pickDateTime(a, dayFromNow(-1, 10, 30));
        a.BtnRemindDefinedMomentClick(null);
        assertEquals(ctx.getString(R.string.date_in_past), ShadowToast.getTextOfLatestToast());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(armed.triggerAtTime, alarms().peekNextScheduledAlarm().triggerAtTime);
        // The refused moment sets no result, so the code stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        Calendar when = dayFromNow(3, 10, 30);
        pickDateTime(a, when);
        a.BtnRemindDefinedMomentClick(null);
        // There is still one alarm: the future moment takes the preset's place instead of adding a
        // second alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertAlarm(alarms().peekNextScheduledAlarm(), when.getTimeInMillis());
    }

    // The weekly choice relabels the button and is returned as remindertype; a past
    // moment of a repeating reminder moves on by one step.
    @Test
    public void repetitionChoiceIsReturned() {
        ReminderActivity a = open();
        a.chooseRepetitionClick(null);
        RepeatDialog d = (RepeatDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.Weekly)).performClick();
        d.okButton.performClick();
        assertFalse(d.isShowing());
        assertEquals(ctx.getString(R.string.reminder_week_label), a.repetitionButton.getText().toString());
        // Yesterday at 8:00 with a weekly repetition is moved on seven days, which is six days
        // from now at 8:00.
        Calendar when = dayFromNow(-1, 8, 0);
        pickDateTime(a, when);
        a.BtnRemindDefinedMomentClick(null);
        when.add(Calendar.DAY_OF_MONTH, 7);
        assertAlarm(alarms().getNextScheduledAlarm(), when.getTimeInMillis());
        assertResult(a, "W", String.valueOf(when.getTimeInMillis()), a.sdf.format(when.getTime()), a.tf.format(when.getTime()));
    }

    // ShiftReminder (request 2000) moves the alarm and the new moment comes back through
    // ReminderActivity to the note; cancelling removes the alarm and empties the note's values.
    @Test
    public void shiftThenCancelReminder() {
        ReminderActivity first = open();
        first.BtnRemindOnce4Click(null);
        back(first);
        long armed = alarms().peekNextScheduledAlarm().triggerAtTime;
        ReminderActivity a = reopen();
        a.BtnShiftReminderClick(null);
        ShadowActivity.IntentForResult shift = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2000, shift.requestCode);
        ShiftReminder s = Robolectric.buildActivity(ShiftReminder.class, shift.intent).setup().get();
        Calendar when = dayFromNow(2, 11, 15);
        // The shifted alarm is expected to keep the millisecond part of the old trigger, so that
        // part is copied into the expected moment.
        when.set(Calendar.MILLISECOND, (int) (armed % 1000));
        s.chooseDateClick(null);
        pickDate(when);
        s.chooseTimeClick(null);
        pickTime(when);
        s.BtnRemindDefinedMomentClick(null);
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertAlarm(alarms().peekNextScheduledAlarm(), when.getTimeInMillis());
        // ShiftReminder's result is handed to the reminder screen as the answer to request 2000.
        // The reminder screen then sets its own result, which assertSavedOnReturn passes on to the
        // configuration screen.
        shadowOf(a).receiveResult(shift.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertSavedOnReturn(a, "O", String.valueOf(when.getTimeInMillis()), a.sdf.format(when.getTime()), a.tf.format(when.getTime()));

        // Once the shifted reminder is stored, the widget shows its reminder line.
        assertEquals(View.VISIBLE, widget().findViewById(R.id.reminderTextCenterWrapper).getVisibility());

        ReminderActivity c = reopen();
        c.BtnCancelReminderClick(null);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // Cancelling returns four empty values, and these replace the stored ones.
        assertSavedOnReturn(c, "", "", "", "");
        // The widget drops the old reminder line
        assertEquals(View.INVISIBLE, widget().findViewById(R.id.reminderTextCenterWrapper).getVisibility());
        assertEquals("", ((TextView) widget().findViewById(R.id.widgetReminder)).getText().toString());
    }
}
