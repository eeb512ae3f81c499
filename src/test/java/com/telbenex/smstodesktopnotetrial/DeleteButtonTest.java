package com.telbenex.smstodesktopnotetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The widget's delete button: every deletion waits for the licence check, which refuses here. */
@RunWith(RobolectricTestRunner.class)
public class DeleteButtonTest {
    final Context context = RuntimeEnvironment.getApplication();

    DeleteCurrentNoteWidgetModel tapDelete(boolean confirm) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.confirm_delete_key), confirm).commit();
        int id = WidgetTest.placeWidget(context);
        WidgetTest.storeNote(context, id, "Keep me", "1", "");
        Intent tap = new Intent(context, DeleteCurrentNoteWidgetModel.class);
        tap.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        DeleteCurrentNoteWidgetModel screen = Robolectric.buildActivity(DeleteCurrentNoteWidgetModel.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    void assertNoteKept(int id) {
        assertEquals("Keep me", WidgetNote.loadNote(context, id).getName());
        Cursor row = WidgetTest.db(context).rawQuery("SELECT SDN_DELETED FROM SMSFDNOTES WHERE SDN_ID = ?", new String[] {String.valueOf(id)});
        assertTrue(row.moveToFirst());
        assertEquals("", row.getString(0));
        row.close();
    }

    void assertUnlicensedDialogShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.unlicensed_dialog_body), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void withoutConfirmationTheRefusedLicenceKeepsTheNoteAndShowsTheDialog() {
        DeleteCurrentNoteWidgetModel screen = tapDelete(false);
        assertUnlicensedDialogShown();
        assertNoteKept(screen.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void noClosesTheScreenAndYesMeetsTheSameRefusal() {
        DeleteCurrentNoteWidgetModel screen = tapDelete(true);
        int id = screen.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.question_mark_delete_current_note), shadowOf(question).getTitle().toString());

        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertNoteKept(id);

        screen = tapDelete(true);
        id = screen.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertUnlicensedDialogShown();
        assertNoteKept(id);
    }

    @Test
    public void quitOnTheUnlicensedDialogClosesTheScreen() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.confirm_delete_key), true).commit();
        Intent tap = new Intent(context, DeleteCurrentNoteWidgetModel.class);
        DeleteCurrentNoteWidgetModel screen = Robolectric.buildActivity(DeleteCurrentNoteWidgetModel.class, tap).setup().get();
        screen.deleteNote();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
