package com.telbenex.smstodesktopnotetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActionsTest.AllSms.class)
public class ActionsTest {
    final Context context = RuntimeEnvironment.getApplication();

    /** Keeps every text message sent, as "number|text". */
    @Implements(SmsManager.class)
    public static class AllSms extends ShadowSmsManager {
        static final List<String> sent = new ArrayList<>();
        static final List<PendingIntent> sentIntents = new ArrayList<>();

        @Implementation
        protected void sendTextMessage(String to, String sc, String text, PendingIntent sentPI, PendingIntent deliveryPI) {
            if (to == null || to.isEmpty()) throw new IllegalArgumentException("Invalid destinationAddress");
            sent.add(to + "|" + text);
            sentIntents.add(sentPI);
            sentIntents.add(deliveryPI);
        }
    }

    /** Contacts Ann (id 1) and Bob (id 2), each with a home and a mobile number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
                c.addRow(new Object[] {1, "Ann", 1});
                c.addRow(new Object[] {2, "Bob", 1});
                return c;
            }
            String id = sel.substring(sel.lastIndexOf(' ') + 1);
            MatrixCursor c = new MatrixCursor(new String[] {Phone.TYPE, Phone.NUMBER});
            c.addRow(new Object[] {Phone.TYPE_HOME, "0400" + id});
            c.addRow(new Object[] {Phone.TYPE_MOBILE, "06 1" + id});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void clearSent() {
        AllSms.sent.clear();
        AllSms.sentIntents.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    static void sendResult(Context context, int index, int code) throws Exception {
        AllSms.sentIntents.get(index).send(context, code, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    MultiContactSMS multiContact() {
        Intent share = new Intent(context, MultiContactSMS.class).putExtra("message", "Call Bob").putExtra("color", "2")
                .putExtra("remindertype", "15").putExtra("remindervalue1", "3/4/26").putExtra("remindervalue2", "")
                .putExtra("fontcolor", "8").putExtra("fontsize", "18");
        return Robolectric.buildActivity(MultiContactSMS.class, share).setup().get();
    }

    @Test
    public void severalContactsGetTheTaggedNoteAndTheResultsShow() throws Exception {
        MultiContactSMS screen = multiContact();
        screen.getListView().setItemChecked(1, true);
        ((CheckBox) screen.findViewById(R.id.checkBox1)).setChecked(true);
        ((EditText) screen.findViewById(R.id.editText3)).setText("111;222");
        screen.BtnValidateClick(null);

        String text = "Call Bob @dn@ @b@ @fal@ @d@3/4/26@d@ @fk@ @fs@18@fs@";
        assertEquals(List.of("0612|" + text, "111|" + text, "222|" + text), AllSms.sent);
        assertEquals(context.getString(R.string.sms_sent_text), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        sendResult(context, 0, SmsManager.RESULT_ERROR_NO_SERVICE);
        assertEquals(context.getString(R.string.sms_error_2_text), ShadowToast.getTextOfLatestToast());
        sendResult(context, 1, Activity.RESULT_CANCELED);
        assertEquals(context.getString(R.string.sms_not_sent_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theToggleSendsThePlainMessage() {
        MultiContactSMS screen = multiContact();
        screen.findViewById(R.id.btnToggleRemindMenu).performClick();
        screen.getListView().setItemChecked(0, true);
        screen.BtnValidateClick(null);
        assertEquals(List.of("0611|Call Bob"), AllSms.sent);
    }

    @Test
    public void anEmptySelectionSendsNothing() {
        MultiContactSMS screen = multiContact();
        screen.BtnValidateClick(null);
        assertTrue(AllSms.sent.isEmpty());
        assertEquals(context.getString(R.string.sms_not_sent_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dropboxWarningOkReturnsDbAndTurnsTheWarningOff() {
        ActionsActivity actions = Robolectric.buildActivity(ActionsActivity.class).setup().get();
        actions.BtnDropboxClick(null);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("DB", shadowOf(actions).getResultIntent().getStringExtra("action"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.dropbox_warning_key), true));

        ActionsActivity again = Robolectric.buildActivity(ActionsActivity.class).setup().get();
        ShadowAlertDialog.reset();
        again.BtnDropboxClick(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("DB", shadowOf(again).getResultIntent().getStringExtra("action"));
    }
}
