/*
 * Builds 3GPP SMS-DELIVER PDUs by hand and delivers them to SmsReceiver as the phone's ordered
 * broadcast. It checks where each message ends up: a free widget's note (its SMSFDNOTES row,
 * loadNote and the drawn view), or the WAITINGNOTES queue when no widget is free. It also checks
 * alarms, vibration, the notification, the started service and whether the broadcast was aborted.
 * setUp runs before every test to install the contacts provider and turn off the widget mode and
 * automatic sync, and place then enables the 2x2 provider and creates widgets. Tags between at
 * signs in the text set the note's colour, reminder and font.
 */
package com.telbenex.smstodesktopnotetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.PartialUpdates.class)
public class SmsReceiverTest {
    static final String ALICE = "+15550001";
    static final String BOB = "+15550002";
    Application ctx;
    SharedPreferences prefs;
    ShadowAppWidgetManager widgets;

    /** The phone's contacts: Alice only. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"display_name"});
            // The number is read from the URI's last segment. Only ALICE gets a display name; any
            // other number gets an empty cursor, and the tests show the note is then signed with
            // the number.
            if (ALICE.equals(uri.getLastPathSegment())) cursor.addRow(new Object[] {"Alice"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        set(R.string.preference_widgetMode, "N"); // no blinking thread outliving the test
        prefs.edit().putBoolean(ctx.getString(R.string.autoSync), false).commit(); // no rotation service
    }

    void set(int key, String value) { prefs.edit().putString(ctx.getString(key), value).commit(); }

    /** Places widgets as the launcher does: the provider is enabled, then updated. */
    int[] place(int count) {
        new NoteWidgetProvider_2x2_resize().onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        // createWidgets has the provider update the new ids; a later test shows that this update
        // gives a new widget the first waiting note.
        return widgets.createWidgets(NoteWidgetProvider_2x2_resize.class, R.layout.note_widget, count);
    }

    /** An SMS-DELIVER PDU (3GPP, UCS-2 text) from an international number. */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The '+' is dropped and an odd digit count is padded with F. "+15550001" gives the eight
        // digits 15550001, while a seven-digit number gets a trailing F; the following length byte
        // counts digits only, not the padding.
        String digits = from.substring(1) + (from.length() % 2 == 0 ? "F" : "");
        out.write(0x00); // no service centre
        out.write(0x04); // SMS-DELIVER
        out.write(from.length() - 1);
        // Type-of-address byte for an international number, which is why the '+' is not among the
        // digits.
        out.write(0x91);
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written with its two digits swapped, so "15" becomes the byte 0x51.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00); // protocol
        out.write(0x08); // UCS-2
        // Seven fixed bytes fill the field that the format expects between the coding byte and the
        // text length.
        out.write(new byte[] {0x62, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length byte counts UTF-16 bytes, two per character, so "Buy milk" gives 16. write
        // keeps only the low eight bits, so the count holds for bodies of up to 255 bytes.
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** Delivers one message (one PDU per text) to the receiver as the phone's ordered broadcast; true if aborted. */
    boolean receive(String from, String... texts) {
        Object[] pdus = new Object[texts.length];
        // All texts go into one intent's pdus array, as parts of a single delivery.
        for (int i = 0; i < texts.length; i++) pdus[i] = pdu(from, texts[i]);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus).putExtra("format", "3gpp");
        AtomicBoolean aborted = new AtomicBoolean();
        shadowOf(new SmsReceiver()).onReceive(ctx, intent, aborted);
        return aborted.get();
    }

    String row(int id, String column) {
        SQLiteDatabase db = ctx.openOrCreateDatabase("SmsToDesktopNoteTrial.db", 0, null);
        // column is pasted into the SQL as an expression, which lets callers join several columns
        // with ||; stringForQuery throws when no row has that id.
        String value = DatabaseUtils.stringForQuery(db, "SELECT " + column + " FROM SMSFDNOTES WHERE SDN_ID = ?", new String[] {String.valueOf(id)});
        db.close();
        return value;
    }

    long waiting() {
        SQLiteDatabase db = ctx.openOrCreateDatabase("SmsToDesktopNoteTrial.db", 0, null);
        long count = DatabaseUtils.queryNumEntries(db, "WAITINGNOTES");
        db.close();
        return count;
    }

    /**
     * Seconds and milliseconds keep their current values, so callers compare reminder times only
     * to the minute.
     */
    static Calendar tomorrowAt(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        return at;
    }

    @Test
    public void taggedMessageBecomesNoteOnFirstFreeWidget() {
        // With voice enabled, the receiver starts a service that carries the note text.
        prefs.edit().putBoolean(ctx.getString(R.string.preference_enableVoice), true).commit();
        int[] ids = place(2);
        receive(ALICE, "@dn@@r@ Buy milk and bread today");

        WidgetNote note = WidgetNote.loadNote(ctx, ids[0]);
        // The tags are removed and the text is cut to its first 17 characters; with @r@ the colour
        // is "1".
        assertEquals("Buy milk and brea", note.getName());
        assertEquals("1", note.getColor());
        assertEquals("Alice", note.getCreator());
        assertFalse(note.getCreateDate().isEmpty());
        assertEquals("Buy milk and brea|1|Alice", row(ids[0], "SDN_NAME || '|' || SDN_COLOR || '|' || SDN_CREATOR"));
        TextView title = widgets.getViewFor(ids[0]).findViewById(R.id.widgetTitle);
        assertEquals("Buy milk and brea", title.getText().toString());
        // The message vibrates for 1000 ms and posts a notification whose id is the widget id.
        assertEquals(1000, shadowOf(ctx.getSystemService(Vibrator.class)).getMilliseconds());
        assertNotNull(shadowOf(ctx.getSystemService(NotificationManager.class)).getNotification(ids[0]));
        assertEquals("Buy milk and brea", shadowOf(ctx).getNextStartedService().getStringExtra("notetext"));

        // A sender who is no contact is named by the number; the note goes to the next free widget
        receive(BOB, "@dn@ Call back");
        assertEquals(BOB, WidgetNote.loadNote(ctx, ids[1]).getCreator());
        assertEquals("2", WidgetNote.loadNote(ctx, ids[1]).getColor());
    }

    @Test
    public void tagsFillReminderAndFontAndNextUpdateArmsTheAlarm() {
        int id = place(1)[0];
        Calendar at = tomorrowAt(9, 30);
        String date = DateFormat.getDateInstance(DateFormat.SHORT).format(at.getTime());
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(at.getTime());
        // As the checks below trace, @g@ gives colour "3" and @wal@ gives a weekly "W" reminder
        // from the @d@ date and @h@ time. @fk@ gives font colour "8", @fs@22@fs@ gives font size
        // 22, and only "Team meeting" remains as the name.
        receive(ALICE, "@dn@ @g@ @wal@ @d@" + date + "@d@ @h@" + time + "@h@ @fk@ @fs@22@fs@ Team meeting");

        WidgetNote note = WidgetNote.loadNote(ctx, id);
        assertEquals("Team meeting", note.getName());
        assertEquals("3", note.getColor());
        assertEquals("W", note.getReminderType());
        // Compared in whole minutes because tomorrowAt keeps the current seconds, which the SHORT
        // formats do not carry.
        assertEquals(at.getTimeInMillis() / 60000, Long.parseLong(note.getReminderValue()) / 60000);
        assertEquals(date, note.getReminderValue1());
        assertEquals(time, note.getReminderValue2());
        assertEquals("22", note.getFontSize());
        assertEquals("8", note.getFontColor());
        assertEquals("W", row(id, "SDN_REMINDERTYPE"));

        // The provider's update for the widget arms an alarm at exactly the stored millis, and
        // that alarm fires AlarmAction with the widget id.
        new NoteWidgetProvider_2x2_resize().onUpdate(ctx, AppWidgetManager.getInstance(ctx), new int[] {id});
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(ctx.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(Long.parseLong(note.getReminderValue()), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmAction.class.getName(), fired.getComponent().getClassName());
        assertEquals(String.valueOf(id), fired.getStringExtra("widgetid"));
    }

    @Test
    public void withoutFreeWidgetTheMessageWaits() {
        // Before any widget was placed (no tables yet) the message is stored as a waiting note
        receive(ALICE, "@dn@ First");
        // With no free widget, the note is kept under an id counting up from 1000001, and placing
        // a widget gives it that first waiting note.
        assertEquals(1, waiting());
        assertEquals("First", WidgetNote.loadNote(ctx, 1000001).getName());
        int id = place(1)[0];
        assertEquals("First", WidgetNote.loadNote(ctx, id).getName());

        receive(BOB, "@dn@@y@ Second");
        // The second message waits too and keeps colour "4" from @y@, and the placed widget shows
        // its waiting icon.
        assertEquals(1, waiting());
        assertEquals("Second", WidgetNote.loadNote(ctx, 1000002).getName());
        assertEquals("Second|4", row(1000002, "SDN_NAME || '|' || SDN_COLOR"));
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.widgetIcon).getVisibility());

        receive(ALICE, "@r@ No acceptance tag");
        assertEquals(1, waiting());
        // A text without @dn@ or another accepted code makes no note and changes neither the queue
        // nor the widget.
        assertNull(WidgetNote.loadNote(ctx, 1000003));
        assertEquals("First", WidgetNote.loadNote(ctx, id).getName());
    }

    @Test
    public void aWaitingMessageFlagsTheWidgetsAndKeepsTheirNotes() {
        int id = place(1)[0];
        // Views are rebuilt on every update, so the checks see only what the latest full update
        // drew.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        receive(ALICE, "@dn@ First");
        receive(BOB, "@dn@ Second");

        assertEquals(1, waiting());
        TextView title = widgets.getViewFor(id).findViewById(R.id.widgetTitle);
        assertEquals("First", title.getText().toString());
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.widgetIcon).getVisibility());
    }

    @Test
    public void broadcastIsAbortedByTheBroadcastSetting() {
        String[] modes = {"T", "P", "L", "N", "S"};
        place(modes.length);
        // Five widgets are placed, so all five messages of the first round find a free widget and
        // all of the second round wait. Each string collects the modes under which the broadcast
        // was aborted.
        String placed = "", queued = "";
        for (String mode : modes) {
            set(R.string.preference_notificationMode, mode);
            if (receive(ALICE, "@dn@ Placed")) placed += mode;
        }
        for (String mode : modes) {
            set(R.string.preference_notificationMode, mode);
            if (receive(ALICE, "@dn@ Queued")) queued += mode;
        }
        // Placed notes abort under T, P, L and N, and waiting notes under T, P and N; an untagged
        // text is not aborted.
        assertEquals("TPLN", placed);
        assertEquals("TPN", queued);
        assertFalse(receive(ALICE, "Just a text"));

        // Alternate code only: @dn@ is hidden and makes no note, the alternate code makes one
        set(R.string.preference_matchingMode, "A");
        long before = waiting();
        // With alternate-only matching, the @dn@ message is still aborted but stored nowhere,
        // while the @note@ code adds a waiting note.
        assertTrue(receive(ALICE, "@dn@ Hidden"));
        assertEquals(before, waiting());
        receive(ALICE, "@note@ Kept");
        assertEquals(before + 1, waiting());
    }

    @Test
    public void unreadableDateOrTimeLeavesTheNextTagsWorking() {
        int[] ids = place(2);
        Calendar noon = tomorrowAt(12, 0);
        String date = DateFormat.getDateInstance(DateFormat.SHORT).format(noon.getTime());
        // Two texts in one delivery become two notes on the two widgets. The first text's
        // unreadable date and time leave it without a reminder. In the second, an unreadable time
        // with a valid date still gives a one-time reminder, stored with 12:00 of that date.
        receive(ALICE, "@dn@@d@someday@d@@h@noon@h@ First", "@dn@@h@soon@h@@d@" + date + "@d@ Second");

        assertEquals("First", WidgetNote.loadNote(ctx, ids[0]).getName());
        assertEquals("", WidgetNote.loadNote(ctx, ids[0]).getReminderType());
        WidgetNote second = WidgetNote.loadNote(ctx, ids[1]);
        assertEquals("Second", second.getName());
        assertEquals("O", second.getReminderType());
        assertEquals(date, second.getReminderValue1());
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(noon.getTime()), second.getReminderValue2());
    }

    @Test
    public void leftoverTagsAreStrippedAndFirstLetterCapitalised() {
        prefs.edit().putBoolean(ctx.getString(R.string.preference_capitalizeFirstLetter), true).commit();
        int[] ids = place(2);
        // A non-numeric size leaves the font size at "15" and the unknown @zz@ is dropped. At
        // signs around a word are removed while the word stays, and the first letter is
        // capitalised.
        receive(ALICE, "@dn@ @fs@big@fs@ @zz@ call @Grandma@ now");

        WidgetNote note = WidgetNote.loadNote(ctx, ids[0]);
        assertEquals("Call Grandma now", note.getName());
        assertEquals("15", note.getFontSize());

        // An own code typed with capitals is matched and taken out as typed
        set(R.string.preference_tag_whitelistNames, "Memo");
        // The whitelisted code is matched in the case the user typed and is removed from the note.
        receive(ALICE, "@Memo@ call mum");
        assertEquals("Call mum", WidgetNote.loadNote(ctx, ids[1]).getName());
    }
}
