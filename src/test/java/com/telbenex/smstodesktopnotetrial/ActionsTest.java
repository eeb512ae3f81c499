package com.telbenex.smstodesktopnotetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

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
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActionsTest.AllSms.class)
public class ActionsTest {
    final Context context = RuntimeEnvironment.getApplication();

    /** Keeps every text message sent, as "number|text" (in parts: "number|part|part"). */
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

        @Implementation
        protected int getSubscriptionId() { return 1; } // a SIM for divideMessage

        @Implementation
        protected void sendMultipartTextMessage(String to, String sc, ArrayList<String> parts, ArrayList<PendingIntent> sentPIs, ArrayList<PendingIntent> deliveryPIs) {
            sendTextMessage(to, sc, String.join("|", parts), sentPIs.get(0), deliveryPIs.get(0));
        }
    }

    /** Contacts Ann (id 1) and Bob (id 2), each with a home and a mobile number. */
    public static class Contacts extends ContentProvider {
        static final List<Cursor> phoneCursors = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
                c.addRow(new Object[] {1, "Ann", 1});
                c.addRow(new Object[] {2, "Bob", 1});
                return c;
            }
            if (args != null) { // a number looked up by name; an empty name has none
                MatrixCursor c = new MatrixCursor(new String[] {Phone.NUMBER});
                if (!args[0].isEmpty()) c.addRow(new Object[] {"06 1" + (List.of("Ann", "Bob").indexOf(args[0]) + 1)});
                return c;
            }
            String id = sel.substring(sel.lastIndexOf(' ') + 1);
            MatrixCursor c = new MatrixCursor(new String[] {Phone.TYPE, Phone.NUMBER});
            c.addRow(new Object[] {Phone.TYPE_HOME, "0400" + id});
            c.addRow(new Object[] {Phone.TYPE_MOBILE, "06 1" + id});
            phoneCursors.add(c);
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
        Contacts.phoneCursors.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    static void sendResult(Context context, int index, int code) throws Exception {
        AllSms.sentIntents.get(index).send(context, code, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A configuration screen on a placed widget whose note came from Ann. */
    ConfigureNoteWidgetActivity noteScreen() {
        int id = WidgetTest.placeWidget(context);
        new WidgetNote(id, "Call Bob", "2", "memo", "Ann", "1/2/26", "0", "15", "", "3/4/26", "10:00", "18", "8").saveAll(context);
        Intent open = new Intent(context, ConfigureNoteWidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(ConfigureNoteWidgetActivity.class, open).setup().get();
    }

    /** Opens the actions screen from the configuration screen, clicks there and hands the result back. */
    static void choose(ConfigureNoteWidgetActivity screen, Consumer<ActionsActivity> click, boolean andDelete) {
        screen.findViewById(R.id.buttonActions).performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActionsActivity actions = Robolectric.buildActivity(ActionsActivity.class, started).setup().get();
        ((CheckBox) actions.findViewById(R.id.checkAndDelete)).setChecked(andDelete);
        click.accept(actions);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (shadowOf(actions).getResultIntent() != null)
            shadowOf(screen).receiveResult(started, shadowOf(actions).getResultCode(), shadowOf(actions).getResultIntent());
    }

    /** Types the body into the reply dialog and presses its send button. */
    static void reply(ConfigureNoteWidgetActivity screen, String body) {
        screen.emailBodyField.setText(body);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** "And delete" reaches deleteWidgetNote, whose licence check refuses here: the note stays. */
    void assertDeleteRefusedByTheLicence(ConfigureNoteWidgetActivity screen) {
        assertEquals(context.getString(R.string.unlicensed_dialog_body),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Call Bob", WidgetNote.loadNote(context, screen.widgetId).getName());
    }

    @Test
    public void replyWithTagsSendsToTheCreatorShowsResultsAndAsksToDelete() throws Exception {
        ConfigureNoteWidgetActivity screen = noteScreen();
        choose(screen, a -> a.BtnFullReplyClick(null), true);
        reply(screen, "See you");

        assertEquals(List.of("06 11|See you @dn@ @b@ @fal@ @d@3/4/26@d@ @h@10:00@h@ @fk@ @fs@18@fs@"), AllSms.sent);
        sendResult(context, 0, SmsManager.RESULT_ERROR_RADIO_OFF);
        assertEquals(context.getString(R.string.sms_error_4_text), ShadowToast.getTextOfLatestToast());
        sendResult(context, 1, Activity.RESULT_OK);
        assertEquals(context.getString(R.string.sms_sent_text), ShadowToast.getTextOfLatestToast());
        assertDeleteRefusedByTheLicence(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void plainReplySendsTheBodyAloneAndKeepsTheNote() throws Exception {
        ConfigureNoteWidgetActivity screen = noteScreen();
        choose(screen, a -> a.BtnQuickReplyClick(null), false);
        reply(screen, "See you");

        assertEquals(List.of("06 11|See you"), AllSms.sent);
        sendResult(context, 0, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals(context.getString(R.string.sms_error_1_text), ShadowToast.getTextOfLatestToast());
        sendResult(context, 1, Activity.RESULT_CANCELED);
        assertEquals(context.getString(R.string.sms_not_sent_text), ShadowToast.getTextOfLatestToast());
        assertFalse(context.getString(R.string.unlicensed_dialog_body).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void aReplyThatCannotBeSentKeepsTheNoteAndSaysSo() {
        ConfigureNoteWidgetActivity screen = noteScreen();
        screen.contactName = ""; // no number: sending throws
        choose(screen, a -> a.BtnFullReplyClick(null), true);
        reply(screen, "See you");
        assertEquals(context.getString(R.string.sms_not_sent_text), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        choose(screen, a -> a.BtnQuickReplyClick(null), true);
        reply(screen, "See you");
        assertEquals(context.getString(R.string.sms_not_sent_text), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(context.getString(R.string.unlicensed_dialog_body).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    /** Opens the several-contacts screen the way the configuration screen starts it. */
    MultiContactSMS multiContact() {
        ConfigureNoteWidgetActivity screen = noteScreen();
        choose(screen, a -> a.BtnShareSmsClick(null), false);
        Intent share = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(MultiContactSMS.class, share).setup().get();
    }

    @Test
    public void severalContactsGetTheTaggedNoteAndTheResultsShow() throws Exception {
        MultiContactSMS screen = multiContact();
        screen.getListView().setItemChecked(1, true);
        ((CheckBox) screen.findViewById(R.id.checkBox1)).setChecked(true);
        ((EditText) screen.findViewById(R.id.editText3)).setText("111;222");
        screen.BtnValidateClick(null);

        String text = "Call Bob @dn@ @b@ @fal@ @d@3/4/26@d@ @h@10:00@h@ @fk@ @fs@18@fs@";
        assertEquals(List.of("0612|" + text, "111|" + text, "222|" + text), AllSms.sent);
        assertEquals(context.getString(R.string.sms_sent_text), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        sendResult(context, 0, SmsManager.RESULT_ERROR_NO_SERVICE);
        assertEquals(context.getString(R.string.sms_error_2_text), ShadowToast.getTextOfLatestToast());
        sendResult(context, 1, Activity.RESULT_CANCELED);
        assertEquals(context.getString(R.string.sms_not_sent_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theResultReceiversAreUnregisteredWhenTheScreensGo() {
        ConfigureNoteWidgetActivity screen = noteScreen();
        choose(screen, a -> a.BtnFullReplyClick(null), false);
        reply(screen, "See you");
        choose(screen, a -> a.BtnQuickReplyClick(null), false);
        reply(screen, "See you");
        MultiContactSMS several = multiContact();
        several.BtnValidateClick(null);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(several);
        for (String action : List.of("SMS_SENT", "SMS_DELIVERED"))
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).isEmpty());
    }

    @Test
    public void everyContactsPhoneCursorIsClosed() {
        multiContact();
        assertEquals(2, Contacts.phoneCursors.size());
        for (Cursor c : Contacts.phoneCursors) assertTrue(c.isClosed());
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
    public void aLongMessageGoesInParts() {
        MultiContactSMS screen = multiContact();
        screen.findViewById(R.id.btnToggleRemindMenu).performClick();
        screen.message = "x".repeat(200);
        screen.getListView().setItemChecked(0, true);
        screen.BtnValidateClick(null);
        assertEquals(List.of("0611|" + "x".repeat(153) + "|" + "x".repeat(47)), AllSms.sent);

        ConfigureNoteWidgetActivity note = noteScreen();
        choose(note, a -> a.BtnQuickReplyClick(null), false);
        reply(note, "y".repeat(170));
        assertEquals("06 11|" + "y".repeat(153) + "|" + "y".repeat(17), AllSms.sent.get(1));
    }

    @Test
    public void anEmptySelectionSendsNothing() {
        MultiContactSMS screen = multiContact();
        screen.BtnValidateClick(null);
        assertTrue(AllSms.sent.isEmpty());
        assertEquals(context.getString(R.string.sms_not_sent_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterPostsTheNoteAndRefusesTheSameTextAgain() {
        ConfigureNoteWidgetActivity screen = noteScreen();
        choose(screen, a -> a.BtnTwitterClick(null), false);
        assertEquals(context.getString(R.string.tweet_post_ok_text), ShadowToast.getTextOfLatestToast());
        choose(screen, a -> a.BtnTwitterClick(null), true);
        assertEquals(context.getString(R.string.tweet_post_ko_duplicate_text), ShadowToast.getTextOfLatestToast());
        assertDeleteRefusedByTheLicence(screen);
    }

    @Test
    public void aTwitterPostFailingWithoutAMessageStillDisconnects() {
        ConfigureNoteWidgetActivity screen = noteScreen();
        screen.twitterClient = new TwitterClient(context) {
            @Override void postStatus(String status) throws Exception { throw new java.io.IOException(); }
        };
        screen.twitterClient.login(new TwitterPostListener(screen));
        assertFalse(screen.twitterClient.loggedIn);
    }

    @Test
    public void aFailedTwitterLoginIsReported() throws Exception {
        new File(context.getFilesDir(), "twitter").createNewFile();
        ConfigureNoteWidgetActivity screen = noteScreen();
        choose(screen, a -> a.BtnTwitterClick(null), false);
        assertEquals(context.getString(R.string.twitter_login_ko_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dropboxWarningOkReturnsDbAndTheNoteIsUploaded() throws Exception {
        ConfigureNoteWidgetActivity screen = noteScreen();
        choose(screen, a -> {
            a.BtnDropboxClick(null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }, false);
        assertEquals("DB", screen.action);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.dropbox_warning_key), true));
        Intent upload = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.telbenex.smstodesktopnotetrial.ExportNotesToDropboxActivity", upload.getComponent().getClassName());
        ExportTest.upload(upload);
        ExportTest.waitFor(() -> context.getString(R.string.file_upload_ok).equals(ShadowToast.getTextOfLatestToast()));
        File uploaded = new File(context.getFilesDir(), "Dropbox/" + new File(upload.getStringExtra("filename")).getName());
        assertEquals("Call Bob\nmemo\n", new String(Files.readAllBytes(uploaded.toPath())));

        ActionsActivity again = Robolectric.buildActivity(ActionsActivity.class).setup().get();
        ShadowAlertDialog.reset();
        again.BtnDropboxClick(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("DB", shadowOf(again).getResultIntent().getStringExtra("action"));
    }
}
