/*
 * Robolectric tests drive the reminder alarm end to end. The fire helper places a widget, stores a
 * note, puts a reminder on it and calls AlarmAction.onReceive directly. It then joins the worker
 * threads the alarm started and drains the main looper, so the widget views, alarm manager,
 * notification manager, database row and started services all show their final state before any
 * assertion. The id field is written by fire and read by widget and row, so fire must run first in
 * each test. The last tests call WidgetUpdater and TextToSpeechService on their own, without an
 * alarm.
 */
package com.telbenex.smstodesktopnotetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.PartialUpdates.class)
public class AlarmActionTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by each call to fire; reminderKeepsNoteText calls fire twice, so widget then reads the
     * second widget.
     */
    private int id;
    /**
     * The colour saved on the note just before the alarm; "2" matches the colour the note was
     * first drawn with, and a test may overwrite it before calling fire.
     */
    private String colorAtAlarm = "2";

    // A placed widget shows a blue note, which then gets a reminder of the given type; its alarm
    // fires with speech on and the shortest blinking (3 passes), and the test waits for the
    // blinking thread to end.
    private void fire(String type, long value) throws InterruptedException {
        id = WidgetTest.placeWidget(ctx);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(ctx.getString(R.string.reminder_blinking_delay_key), "0")
                .putBoolean(ctx.getString(R.string.reminder_speechsynthesis_key), true).commit();
        WidgetNote note = new WidgetNote(id, "Call Bob", "2", "", "Ann", "1/2/26", "0", "", "", "", "", "15", "0");
        note.saveAll(ctx);
        WidgetTest.update(ctx, id);
        // Confirms the first full update drew the note before any reminder exists, so later checks
        // start from a known drawn state.
        assertEquals("Call Bob", ((TextView) widget(R.id.widgetTitle)).getText().toString());
        note.setReminderType(type);
        note.setReminderValue(String.valueOf(value));
        note.setReminderValue2("09:00");
        note.setColor(colorAtAlarm);
        note.saveAll(ctx);
        // Forgets earlier started services, so getNextStartedService in a test returns the speech
        // intent started by the alarm.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Snapshot of live threads; the loop below joins only threads created during onReceive.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // While the alarm runs, the launcher draws each full update afresh, as after a rotation
        shadowOf(AppWidgetManager.getInstance(ctx)).setAlwaysRecreateViewsDuringUpdate(true);
        new AlarmAction().onReceive(ctx, new Intent(ctx, AlarmAction.class).putExtra("widgetid", String.valueOf(id)));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Unnamed Java threads are called "Thread-N", which keeps runtime threads out; the 10
            // s cap stops a stuck thread from hanging the test.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
        }
        // Runs the widget updates the blinking thread posted to the main looper, so the checks see
        // the last frame.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(AppWidgetManager.getInstance(ctx)).setAlwaysRecreateViewsDuringUpdate(false);
    }

    /**
     * Looks up a child of the view the shadow AppWidgetManager holds for id; this works only after
     * fire has placed that widget.
     */
    private View widget(int viewId) {
        return shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id).findViewById(viewId);
    }

    /**
     * columns is an SQL expression, so joining with || lets one call compare several columns; the
     * row must exist, and the cursor and database are closed before returning.
     */
    private String row(String columns) {
        SQLiteDatabase db = WidgetTest.db(ctx);
        Cursor c = db.rawQuery("SELECT " + columns + " FROM SMSFDNOTES WHERE SDN_ID = ?",
                new String[] {String.valueOf(id)});
        assertTrue(c.moveToFirst());
        String s = c.getString(0);
        c.close();
        db.close();
        return s;
    }

    // A daily reminder is re-armed a day on and saved, the notification carries the note's
    // text, speech is started and the widget ends in the note's colours with the new moment.
    @Test
    public void dailyReminderFires() throws Exception {
        // Yesterday at 23:59 (seconds not cleared) is passed as the reminder moment; the alarm
        // should re-arm it exactly one day on, which the test rebuilds by adding back the day.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 23);
        next.set(Calendar.MINUTE, 59);
        next.add(Calendar.DAY_OF_MONTH, -1);
        fire("D", next.getTimeInMillis());
        next.add(Calendar.DAY_OF_MONTH, 1);
        // The same locale short time text the receiver is expected to store and show.
        String time = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(next.getTime());

        ScheduledAlarm alarm = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(next.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(String.valueOf(id), shadowOf(alarm.operation).getSavedIntent().getStringExtra("widgetid"));
        WidgetNote note = WidgetNote.loadNote(ctx, id);
        // Only the concatenation is compared, so the new time may sit in value1 or value2, but the
        // old "09:00" must be gone.
        assertEquals("D" + next.getTimeInMillis() + time, note.getReminderType() + note.getReminderValue()
                + note.getReminderValue1() + note.getReminderValue2());
        assertEquals("D" + next.getTimeInMillis() + time,
                row("SDN_REMINDERTYPE || SDN_REMINDERVALUE || SDN_REMINDERVALUE1 || SDN_REMINDERVALUE2"));

        // The notification is posted under the widget id.
        Notification shown = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals("Call Bob", shadowOf(shown).getContentText().toString());
        Intent speech = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TextToSpeechService.class.getName(), speech.getComponent().getClassName());
        assertEquals("Call Bob", speech.getStringExtra("notetext"));

        // Checked after blinking has ended: the background is back to the note's colour (blue
        // here) with black text.
        assertEquals(ctx.getResources().getColor(R.color.blue_color),
                ((ColorDrawable) widget(R.id.widgetMain).getBackground()).getColor());
        assertEquals(ctx.getResources().getColor(R.color.black_color), ((TextView) widget(R.id.widgetTitle)).getCurrentTextColor());
        // The reminder line shows the new time followed by " (>)".
        assertEquals(time + " (>)", ((TextView) widget(R.id.widgetReminder)).getText().toString());
        assertEquals(View.VISIBLE, widget(R.id.reminderTextCenterWrapper).getVisibility());
    }

    // An auto-delete reminder blanks the widget after blinking, clears the note's prefs
    // and keeps its row as removed; nothing is re-armed.
    @Test
    public void autoDeleteReminderClearsNote() throws Exception {
        // The row must then be kept under a new id at or above 2000000 + id with SDN_DELETED 'O'.
        fire("A", System.currentTimeMillis());
        assertEquals("", ((TextView) widget(R.id.widgetTitle)).getText().toString());
        assertEquals(ctx.getResources().getColor(R.color.widget_background_60),
                ((ColorDrawable) widget(R.id.widgetMain).getBackground()).getColor());
        assertNull(WidgetNote.loadNote(ctx, id));
        Cursor removed = WidgetTest.db(ctx).rawQuery("SELECT SDN_ID FROM SMSFDNOTES WHERE SDN_DELETED = 'O'", null);
        assertTrue(removed.moveToFirst());
        assertTrue(removed.getInt(0) >= 2000000 + id);
        removed.close();
        assertTrue(shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    // An action without a note ends the blinking thread at its null check, with no crash.
    @Test
    public void updaterWithoutNoteStops() {
        AlarmAction action = new AlarmAction();
        // run is called on the test thread, so it must return on its own when the note is null.
        new WidgetUpdater(action, null).run();
        assertTrue(action.pending);
    }

    // After a reminder, with or without blinking, the widget still shows the note's text.
    @Test
    public void reminderKeepsNoteText() throws Exception {
        // Each pass sets a different blinking effect and calls fire again, which places a fresh
        // widget.
        for (String mode : new String[] {"N", "F"}) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                    .putString(ctx.getString(R.string.reminder_blinking_effect_key), mode).commit();
            fire("O", System.currentTimeMillis());
            assertEquals("Call Bob", ((TextView) widget(R.id.widgetTitle)).getText().toString());
        }
    }

    // A note whose colour is not a number still blinks and ends on the empty-note shade.
    @Test
    public void noteWithoutNumericColourBlinks() throws Exception {
        // An empty colour cannot be parsed as a number, which is the case under test.
        colorAtAlarm = "";
        fire("O", System.currentTimeMillis());
        assertEquals(ctx.getResources().getColor(R.color.widget_background_60),
                ((ColorDrawable) widget(R.id.widgetMain).getBackground()).getColor());
    }

    // Once the engine is ready the note is spoken, and the service stops when it is done.
    @Test
    public void speechServiceSpeaksAndStops() {
        // Lets the shadow engine accept the default locale, so the service can speak in it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        TextToSpeechService service = Robolectric.buildService(TextToSpeechService.class,
                new Intent(ctx, TextToSpeechService.class).putExtra("notetext", "Call Bob")).create().startCommand(0, 1).get();
        // The shadow engine never calls its init listener by itself, so the test reports success
        // by hand.
        shadowOf(service.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Runs work the service posts with a delay of up to 3 s, including the stop once speaking
        // has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("Call Bob"), shadowOf(service.textToSpeech).getSpokenTextList());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
