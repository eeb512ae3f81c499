/*
 * Robolectric tests that drive the note widget provider, WidgetNote and ConfigChangesService as a
 * launcher and the system would, then check the stored notes, the app database, alarms and the
 * widget's shown views. Most tests begin with placeWidget, which enables the provider and creates
 * a widget; placing a widget also starts ConfigChangesService, which the rotation tests then run.
 * storeNote writes a note under any id, update sends one update broadcast for a single id, and
 * shownText and db read back what the provider drew and stored. Notes waiting for a widget are
 * keyed 1000000 plus their WAITINGNOTES row id.
 */
package com.telbenex.smstodesktopnotetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    final Context context = RuntimeEnvironment.getApplication();

    /** Applies a partial update onto the widget's views, as a launcher does (Robolectric leaves it out). */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // getViewFor gives the view Robolectric hosts for the id, and reapply changes that
            // view in place, so a later shownText or findViewById sees what the partial update
            // set.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    /** Places a widget as a launcher does: the provider is enabled, then the widget is created and updated. */
    static int placeWidget(Context context) {
        // Enabling comes first, as on a launcher; createWidget then has Robolectric run the
        // provider's update for the new widget and returns the widget's id.
        new NoteWidgetProvider_2x2_resize().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        return widgets.createWidget(NoteWidgetProvider_2x2_resize.class, R.layout.note_widget);
    }

    static SQLiteDatabase db(Context context) {
        // Opens the same database file the app uses, by its name, so the queries below read what
        // the provider wrote; each call gives a new handle.
        return context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", Context.MODE_PRIVATE, null);
    }

    @Test
    public void placingAWidgetStoresDefaultsAndABlankNote() {
        int id = placeWidget(context);

        // Placing the widget alone must leave the pin type "P" in the default shared preferences;
        // null here would mean the key was never written.
        assertEquals("P", android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pin_type_key), null));
        WidgetNote note = WidgetNote.loadNote(context, id);
        assertNotNull(note);
        assertEquals("0", note.getColor());
        assertEquals(context.getString(R.string.yourself_text), note.getCreator());
        // The colour is also read from the SMSFDNOTES table itself, so loadNote and the table must
        // agree on "0".
        Cursor row = db(context).rawQuery("SELECT SDN_COLOR FROM SMSFDNOTES WHERE SDN_ID = ?", new String[] {String.valueOf(id)});
        assertTrue(row.moveToFirst());
        assertEquals("0", row.getString(0));
        row.close();
        TextView title = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(R.id.widgetTitle);
        // A blank note shows an empty title.
        assertEquals("", title.getText().toString());
    }

    static void update(Context context, int id) {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Only this id is listed, so only this widget is updated.
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        new NoteWidgetProvider_2x2_resize().onReceive(context, update);
    }

    static String shownText(Context context, int id) {
        TextView title = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(R.id.widgetTitle);
        return title.getText().toString();
    }

    static void storeNote(Context context, int id, String name, String color, String reminderValue) {
        // Fixed values fill the other fields; the eighth argument is "O" only when a reminder
        // value is given, so "" gives "" and a time in ms gives "O". reminderValue must not be
        // null.
        new WidgetNote(id, name, color, "memo", "Ann", "1/2/26", "0", reminderValue.isEmpty() ? "" : "O",
                reminderValue, "", "", "15", "0").saveAll(context);
    }

    @Test
    public void aWaitingNoteMovesOntoABlankWidgetAtTheNextUpdate() {
        int id = placeWidget(context);
        SQLiteDatabase db = db(context);
        ContentValues waiting = new ContentValues();
        // An insert needs at least one column, so WNT_ID is set to null; insert returns the new
        // row's id.
        waiting.putNull("WNT_ID");
        long waitingId = db.insert("WAITINGNOTES", null, waiting);
        // The waiting note's key is 1000000 plus that row id, e.g. row 1 gives 1000001.
        storeNote(context, (int) (1000000 + waitingId), "Buy milk", "3", "");

        update(context, id);

        // After one update the blank widget carries the waiting note: its name is stored and shown
        // under the widget's id, the old key loads nothing and the WAITINGNOTES row is gone.
        assertEquals("Buy milk", WidgetNote.loadNote(context, id).getName());
        assertEquals("Buy milk", shownText(context, id));
        assertNull(WidgetNote.loadNote(context, (int) (1000000 + waitingId)));
        Cursor rows = db.rawQuery("SELECT COUNT(*) FROM WAITINGNOTES", null);
        rows.moveToFirst();
        assertEquals(0, rows.getInt(0));
        rows.close();
    }

    @Test
    public void removingAWidgetClearsItsNoteCancelsItsAlarmAndKeepsItsRowAsRemoved() {
        int id = placeWidget(context);
        // A reminder one hour (3600000 ms) ahead gives the update a future time to schedule, and
        // the next assertion expects exactly one alarm.
        storeNote(context, id, "Call Bob", "2", String.valueOf(System.currentTimeMillis() + 3600000));
        update(context, id);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The delete broadcast carries the single id in EXTRA_APPWIDGET_ID, not the id array used
        // for updates.
        new NoteWidgetProvider_2x2_resize().onReceive(context, deleted);

        assertNull(WidgetNote.loadNote(context, id));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        // After deletion the row must still exist, with SDN_ID moved above 2000000 and SDN_DELETED
        // set to "O".
        Cursor row = db(context).rawQuery("SELECT SDN_ID, SDN_DELETED FROM SMSFDNOTES", null);
        assertTrue(row.moveToFirst());
        assertTrue(row.getInt(0) > 2000000);
        assertEquals("O", row.getString(1));
        row.close();
    }

    @Test
    public void aTurnFromPortraitToLandscapeRedrawsEachWidgetFromItsNote() {
        int id = placeWidget(context);
        // Placing a widget must have started ConfigChangesService; its intent is reused, so the
        // service starts with what was sent to it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ConfigChangesService.class.getName(), started.getComponent().getClassName());
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager starts with no sensors, so an accelerometer is added before
        // the service is created and can look one up.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // create and then startCommand(0, 1), with flags 0 and start id 1, run the service's start
        // path as on a first start.
        ConfigChangesService service = Robolectric.buildService(ConfigChangesService.class, started).create().startCommand(0, 1).get();
        // The note is stored after the widget was drawn blank, so "Turned" can only show if the
        // turn redraws the widget.
        storeNote(context, id, "Turned", "4", "");

        // The display reports ROTATION_90 before the event arrives; the event's 9.8 on the y axis
        // is gravity in m/s².
        shadowOf(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 9.8f, 0}).build());

        assertEquals("Turned", shownText(context, id));
    }

    @Test
    public void turnsBetweenPortraitAndLandscapeLeaveNoDatabaseOpen() {
        placeWidget(context);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ConfigChangesService service = Robolectric.buildService(ConfigChangesService.class, started).create().startCommand(0, 1).get();
        // getActiveDatabases is not public API, so reflection reaches it; it gives the number of
        // databases open in the process before any turn.
        int open = ReflectionHelpers.<java.util.List<?>>callStaticMethod(SQLiteDatabase.class, "getActiveDatabases").size();

        // 90, 0 and 270 go landscape, portrait, landscape, so every event follows a turn.
        for (int rotation : new int[] {Surface.ROTATION_90, Surface.ROTATION_0, Surface.ROTATION_270}) {
            shadowOf(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()).setRotation(rotation);
            service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 9.8f, 0}).build());
        }

        // Equal counts mean each redraw closed every database it opened.
        assertEquals(open, ReflectionHelpers.<java.util.List<?>>callStaticMethod(SQLiteDatabase.class, "getActiveDatabases").size());
    }

    @Test
    public void aNoteKeepsItsOwnKeysBesideNotesWhoseIdsStartTheSame() {
        // Keys 12 and 1000001 both begin with "1": loading 1 must find nothing and loading 12 must
        // not return the waiting note, so lookups match whole ids.
        storeNote(context, 12, "Twelve", "1", "");
        storeNote(context, 1000001, "Waiting", "1", "");
        assertNull(WidgetNote.loadNote(context, 1));
        assertFalse(WidgetNote.loadNote(context, 12).getName().equals("Waiting"));
    }

    @Test
    @Config(shadows = PartialUpdates.class)
    public void aSingleUpdateFlagsWaitingNotesAndKeepsTheWidgetsNote() {
        int id = placeWidget(context);
        // With views recreated on each full update, nothing from an earlier update survives; what
        // shows is the last full update plus the partial updates that PartialUpdates reapplies.
        shadowOf(AppWidgetManager.getInstance(context)).setAlwaysRecreateViewsDuringUpdate(true);
        storeNote(context, id, "Call Bob", "2", "");
        ContentValues waiting = new ContentValues();
        waiting.putNull("WNT_ID");
        storeNote(context, (int) (1000000 + db(context).insert("WAITINGNOTES", null, waiting)), "Buy milk", "3", "");

        update(context, id);

        // The widget already has its own note, so the waiting note is not moved onto it, yet
        // widgetIcon must still be visible to flag that notes are waiting.
        assertEquals("Call Bob", shownText(context, id));
        assertEquals(View.VISIBLE, shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(R.id.widgetIcon).getVisibility());
    }
}
