package com.telbenex.smstodesktopnotetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    final Context context = RuntimeEnvironment.getApplication();

    /** Places a widget as a launcher does: the provider is enabled, then the widget is created and updated. */
    static int placeWidget(Context context) {
        new NoteWidgetProvider_2x2_resize().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        return widgets.createWidget(NoteWidgetProvider_2x2_resize.class, R.layout.note_widget);
    }

    static SQLiteDatabase db(Context context) {
        return context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", Context.MODE_PRIVATE, null);
    }

    @Test
    public void placingAWidgetStoresDefaultsAndABlankNote() {
        int id = placeWidget(context);

        assertEquals("P", android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pin_type_key), null));
        WidgetNote note = WidgetNote.loadNote(context, id);
        assertNotNull(note);
        assertEquals("0", note.getColor());
        assertEquals(context.getString(R.string.yourself_text), note.getCreator());
        Cursor row = db(context).rawQuery("SELECT SDN_COLOR FROM SMSFDNOTES WHERE SDN_ID = ?", new String[] {String.valueOf(id)});
        assertTrue(row.moveToFirst());
        assertEquals("0", row.getString(0));
        row.close();
        TextView title = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(R.id.widgetTitle);
        assertEquals("", title.getText().toString());
    }
}
