package com.telbenex.smstodesktopnotetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    final Context context = RuntimeEnvironment.getApplication();
    SQLiteDatabase db;

    @Before
    public void createTables() {
        // The tables come from the provider's first-widget setup, as on a phone.
        new NoteWidgetProvider_2x2_resize().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        db = WidgetTest.db(context);
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    void addNote(int id, String name, String memo, String color, String creator, String created, String deleted) {
        ContentValues v = new ContentValues();
        v.put("SDN_ID", id);
        v.put("SDN_NAME", name);
        v.put("SDN_MEMO", memo);
        v.put("SDN_COLOR", color);
        v.put("SDN_CREATOR", creator);
        v.put("SDN_CREATEDATE", "01/0" + created + "/26");
        v.put("SDN_CREATEDATEVALUE", created);
        v.put("SDN_FONTSIZE", "15");
        v.put("SDN_FONTCOLOR", "0");
        v.put("SDN_DELETED", deleted);
        db.insert("SMSFDNOTES", null, v);
    }

    /** Builds the screen (its trial check has closed it by now) and waits for the first list. */
    static HistoryActivity open() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        return waitForList(activity, null);
    }

    /** Runs the main looper until the loader hands the list a cursor other than {@code before}. */
    static HistoryActivity waitForList(HistoryActivity activity, Cursor before) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("list never loaded", System.currentTimeMillis() < end);
            LockSupport.parkNanos(2000000);
        } while (activity.notesAdapter.getCursor() == null || activity.notesAdapter.getCursor() == before);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View row(HistoryActivity activity, int position) {
        return activity.notesAdapter.getView(position, null, HistoryActivity.notesList);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> names(HistoryActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.notesAdapter.getCount(); i++) {
            names.add(text(row(activity, i), R.id.nameColumn));
        }
        return names;
    }

    /** Types a password in the configuration screen's history dialog and confirms it. */
    static void enterHistoryPassword(ConfigureNoteWidgetActivity configure, String password) {
        RoboMenu menu = new RoboMenu(configure);
        configure.onCreateOptionsMenu(menu);
        configure.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(ConfigureNoteWidgetActivity.MENU_HISTORY));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passwordOpensTheHistoryWhichShowsEveryNoteWithRemovedOnesMarked() {
        int widget = WidgetTest.placeWidget(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.history_password_key), "secret").commit();
        addNote(5, "Bread", "two", "2", "Ann", "1", "");
        addNote(2000123, "Milk", "1 litre", "3", "Ann", "2", "O");
        ConfigureNoteWidgetActivity configure = Robolectric.buildActivity(ConfigureNoteWidgetActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();

        enterHistoryPassword(configure, "wrong");
        assertEquals(context.getString(R.string.incorrect_password), toast());
        assertNull(shadowOf(configure).getNextStartedActivity());

        enterHistoryPassword(configure, "secret");
        ShadowActivity.IntentForResult opened = shadowOf(configure).getNextStartedActivityForResult();
        assertEquals(2000, opened.requestCode);
        HistoryActivity activity = waitForList(Robolectric.buildActivity(HistoryActivity.class, opened.intent).setup().get(), null);

        assertEquals(List.of("Milk", "Bread"), names(activity));
        assertEquals("(" + context.getString(R.string.removed2) + ")     ", text(row(activity, 0), R.id.nameAndDateColumn));
        assertEquals("", text(row(activity, 1), R.id.nameAndDateColumn));
        assertEquals("1 litre", text(row(activity, 0), R.id.numberColumn));
        assertEquals("2000123", text(row(activity, 0), R.id.idView));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Long-presses the list row and picks a context-menu entry, as the user does. */
    static void contextMenu(HistoryActivity activity, int position, int entry) {
        ListView list = HistoryActivity.notesList;
        Cursor before = activity.notesAdapter.getCursor();
        assertTrue(list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
        waitForList(activity, before);
    }

    /** Picks an options-menu entry by its title. */
    static void optionsMenu(HistoryActivity activity, int title) {
        Cursor before = activity.notesAdapter.getCursor();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(activity.getString(title))) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
            }
        }
        if (title != R.string.export_text) {
            waitForList(activity, before);
        }
    }

    static void select(HistoryActivity activity, int spinner, int position) {
        Cursor before = activity.notesAdapter.getCursor();
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        waitForList(activity, before);
    }

    String column(int id, String column) {
        Cursor c = db.rawQuery("SELECT " + column + " FROM SMSFDNOTES WHERE SDN_ID = ?", new String[] {String.valueOf(id)});
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    String widgetText(int widget) {
        View shown = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widget);
        return ((TextView) shown.findViewById(R.id.widgetTitle)).getText().toString();
    }

    @Test
    public void filterSortAndSearchReloadTheList() {
        addNote(1, "Apple", "", "2", "Bob", "1", "");
        addNote(2000002, "Milk", "", "3", "Ann", "2", "O");
        addNote(3, "Cheese", "", "1", "Cid", "3", "");
        HistoryActivity activity = open();
        activity.leftButtonLayout.performClick();

        select(activity, R.id.spinnerFilter, 1);
        assertEquals(List.of("Cheese", "Apple"), names(activity));
        select(activity, R.id.spinnerFilter, 2);
        assertEquals(List.of("Milk"), names(activity));
        select(activity, R.id.spinnerFilter, 0);
        String[][] orders = {
            {"Cheese", "Milk", "Apple"}, {"Apple", "Milk", "Cheese"}, {"Milk", "Cheese", "Apple"}, {"Apple", "Cheese", "Milk"},
            {"Cheese", "Apple", "Milk"}, {"Milk", "Apple", "Cheese"}, {"Milk", "Apple", "Cheese"}, {"Cheese", "Apple", "Milk"}};
        for (int order = 7; order >= 0; order--) {
            select(activity, R.id.spinnerSort, order);
            assertEquals("order " + order, List.of(orders[order]), names(activity));
        }
        Cursor before = activity.notesAdapter.getCursor();
        HistoryActivity.searchBox.setText("ee");
        waitForList(activity, before);
        assertEquals(List.of("Cheese"), names(activity));

        // The next visit lists what its spinners show: all notes, newest first
        select(activity, R.id.spinnerFilter, 2);
        select(activity, R.id.spinnerSort, 3);
        assertEquals(List.of("Cheese", "Milk", "Apple"), names(open()));
    }

    @Test
    public void searchHeaderShowsAndHides() {
        HistoryActivity activity = open();

        activity.leftButtonLayout.performClick();
        assertEquals(View.GONE, activity.leftButtonLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.rightButtonLayout.getVisibility());
        RelativeLayout.LayoutParams below = (RelativeLayout.LayoutParams) activity.listContainer.getLayoutParams();
        assertEquals(R.id.headercontainer, below.getRules()[RelativeLayout.BELOW]);

        activity.rightButtonLayout.performClick();
        assertEquals(View.VISIBLE, activity.leftButtonLayout.getVisibility());
        assertEquals(View.GONE, activity.rightButtonLayout.getVisibility());
        below = (RelativeLayout.LayoutParams) activity.listContainer.getLayoutParams();
        assertEquals(R.id.history_headercontainer, below.getRules()[RelativeLayout.BELOW]);
    }

    @Test
    public void restoreARemovedNoteOntoTheFreeWidget() {
        int widget = WidgetTest.placeWidget(context);
        addNote(2000123, "Milk", "1 litre", "3", "Ann", "2", "O");
        addNote(2000456, "Tea", "", "4", "Ann", "1", "O");
        HistoryActivity activity = open();

        contextMenu(activity, 0, 0);

        assertEquals(context.getString(R.string.restore_on_empty_note_done_text), toast());
        WidgetNote note = WidgetNote.loadNote(context, widget);
        assertEquals("Milk", note.getName());
        assertEquals("1 litre", note.getNote());
        assertEquals("3", note.getColor());
        assertEquals("Milk", column(widget, "SDN_NAME"));
        assertEquals("", column(widget, "SDN_DELETED"));
        assertEquals(null, column(2000123, "SDN_NAME"));
        assertEquals("Milk", widgetText(widget));
        assertEquals(List.of("Milk", "Tea"), names(activity));

        contextMenu(activity, 1, 0);

        assertEquals(context.getString(R.string.restore_on_empty_note_error_text), toast());
        assertEquals("O", column(2000456, "SDN_DELETED"));
        assertEquals("Milk", WidgetNote.loadNote(context, widget).getName());
        assertEquals("Milk", widgetText(widget));
    }

    @Test
    public void duplicateALiveNoteAndDeleteARemovedOneForGood() {
        int widget = WidgetTest.placeWidget(context);
        addNote(77, "Bread", "wholemeal", "2", "Ann", "2", "");
        addNote(2000123, "Milk", "1 litre", "3", "Ann", "1", "O");
        HistoryActivity activity = open();

        contextMenu(activity, 0, 0);

        assertEquals(context.getString(R.string.duplicate_on_empty_note_done_text), toast());
        WidgetNote note = WidgetNote.loadNote(context, widget);
        assertEquals("Bread", note.getName());
        assertEquals("wholemeal", note.getNote());
        assertEquals("Bread", column(widget, "SDN_NAME"));
        assertEquals("Bread", column(77, "SDN_NAME"));
        assertEquals("Bread", widgetText(widget));

        contextMenu(activity, 2, 1);

        assertEquals(context.getString(R.string.note_deleted_text), toast());
        assertEquals(null, column(2000123, "SDN_NAME"));
        assertEquals(List.of("Bread", "Bread"), names(activity));
    }

    @Test
    public void optionsMenuRestoresAllPurgesExportsAndExits() {
        int widget = WidgetTest.placeWidget(context);
        addNote(2000001, "Milk", "", "3", "Ann", "1", "O");
        addNote(2000002, "Tea", "", "4", "Ann", "2", "O");
        addNote(77, "Bread", "", "2", "Ann", "3", "");
        HistoryActivity activity = open();

        optionsMenu(activity, R.string.restore_text);
        assertEquals(context.getString(R.string.restore_all_on_empty_note_partially_done_text), toast());
        assertEquals("Milk", WidgetNote.loadNote(context, widget).getName());
        assertEquals("Milk", widgetText(widget));
        assertEquals("O", column(2000002, "SDN_DELETED"));

        optionsMenu(activity, R.string.truncate_text);
        assertEquals(context.getString(R.string.truncate_completed_text), toast());
        assertEquals(List.of("Bread", "Milk"), names(activity));

        optionsMenu(activity, R.string.export_text);
        Intent export = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.telbenex.smstodesktopnotetrial.ExportActivity", export.getComponent().getClassName());

        activity.findViewById(R.id.history_exit_button).performClick();
        assertFalse(HistoryActivity.database.isOpen());
        assertTrue(activity.isFinishing());
    }
}
