package com.telbenex.smstodesktopnotetrial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import com.dropbox.client2.android.AuthActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    static final List<String> HEADER = Arrays.asList("Name", "Memo", "Creator", "Date", "Colour", "Removed");
    static final List<String> CALL = Arrays.asList("Call", "dentist", "Bob", "01/02/2026", "Violet", "Yes");
    static final List<String> SHOP = Arrays.asList("Shop", "milk", "Anna", "02/02/2026", "Red", "No");

    final Context context = RuntimeEnvironment.getApplication();
    final File folder = new File(Environment.getExternalStorageDirectory(), "smstodesktopnotetrial");

    @Before
    public void notesAndMountedCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the widget provider creates SMSFDNOTES when it is enabled
        new NoteWidgetProvider_2x2_resize().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
    }

    void addNotes() {
        addNote("Shop", "1", "milk", "Anna", "02/02/2026", "200", "N");
        addNote("Call", "6", "dentist", "Bob", "01/02/2026", "100", "O");
    }

    void addNote(String name, String color, String memo, String creator, String date, String dateValue, String deleted) {
        SQLiteDatabase db = context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", Context.MODE_PRIVATE, null);
        ContentValues row = new ContentValues();
        row.put("SDN_NAME", name);
        row.put("SDN_COLOR", color);
        row.put("SDN_MEMO", memo);
        row.put("SDN_CREATOR", creator);
        row.put("SDN_CREATEDATE", date);
        row.put("SDN_CREATEDATEVALUE", dateValue);
        row.put("SDN_DELETED", deleted);
        db.insert("SMSFDNOTES", null, row);
        db.close();
    }

    /** Opens the screen as the history does; its trial date has passed, so the test begins behind that check. */
    ExportActivity open(int extension, int mode) {
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
        select(activity, R.id.spinner_extension, extension);
        select(activity, R.id.spinner_mode, mode);
        return activity;
    }

    static void select(ExportActivity activity, int spinner, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) activity.findViewById(spinner)).setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses Export and lets the task and its finisher run. */
    static void start(ExportActivity activity) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.buttonStart).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<List<String>> rows(Workbook workbook) throws IOException {
        List<List<String>> rows = new ArrayList<>();
        Sheet sheet = workbook.getSheet("Contacts");
        for (Row row : sheet) {
            List<String> cells = new ArrayList<>();
            row.forEach(cell -> cells.add(cell.getStringCellValue()));
            rows.add(cells);
        }
        workbook.close();
        return rows;
    }

    @Test
    public void fileExportWritesTheNotesAsCsvToTheTypedPath() throws IOException {
        addNotes();
        ExportActivity activity = open(0, 0);
        File out = new File(folder, "mine.csv");
        activity.pathField.setText(out.getPath());

        start(activity);

        assertEquals(Arrays.asList(String.join(";", HEADER), String.join(";", CALL), String.join(";", SHOP)),
                Files.readAllLines(out.toPath()));
        assertEquals(context.getString(R.string.export_finished), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void csvQuotesAFieldWithTheSeparatorOrALineBreak() throws IOException {
        addNote("Shop", "1", "milk; \"fresh\"\neggs", "Anna", "02/02/2026", "200", "N");
        ExportActivity activity = open(0, 0);
        File out = new File(folder, "mine.csv");
        activity.pathField.setText(out.getPath());

        start(activity);

        assertEquals(String.join(";", HEADER) + "\nShop;\"milk; \"\"fresh\"\"\neggs\";Anna;02/02/2026;Red;No\n",
                new String(Files.readAllBytes(out.toPath())).replace(System.lineSeparator(), "\n"));
    }

    @Test
    public void emptyTableGivesTheNoDataMessage() {
        start(open(0, 0));

        assertEquals(context.getString(R.string.no_data_export), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badNameGivesItsMessage() {
        ExportActivity activity = open(0, 0);
        activity.pathField.setText(folder + "/(notes.csv");

        start(activity);

        assertEquals(context.getString(R.string.export_destination_cannot_contain_az), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, "(notes.csv").exists());
    }

    /** Exports the notes in the chosen format to the default path (a file export ends the app 2 s later, so one per test). */
    File export(int extension) {
        addNotes();
        ExportActivity activity = open(extension, 0);
        start(activity);
        return new File(activity.pathField.getText().toString());
    }

    @Test
    public void chosenXlsFormatGivesAWorkbookThatPoiReadsBack() throws IOException {
        File file = export(1);
        assertTrue(file.getName().endsWith(".xls"));
        assertEquals(Arrays.asList(HEADER, CALL, SHOP), rows(new HSSFWorkbook(new FileInputStream(file))));
    }

    @Test
    public void chosenXlsxFormatGivesAValidWorkbookWithTheSameRows() throws IOException {
        addNotes();
        ExportActivity activity = open(0, 0);
        File file = new File(folder, "old.xlsx/xls_backup.xlsx");
        file.getParentFile().mkdirs();
        activity.pathField.setText(file.getPath());
        select(activity, R.id.spinner_extension, 2);
        assertEquals(file.getPath(), activity.pathField.getText().toString());
        start(activity);
        assertEquals(Arrays.asList(HEADER, CALL, SHOP), rows(new XSSFWorkbook(new FileInputStream(file))));
    }

    @Test
    public void aWorkbookThatCannotBeConvertedIsKept() throws IOException {
        File xls = new File(context.getFilesDir(), "sums.xls");
        try (HSSFWorkbook workbook = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            workbook.createSheet().createRow(0).createCell(0).setCellValue(12.5);
            workbook.write(out);
        }

        SpreadsheetConverter.convertXlsToXlsx(xls.getPath());

        assertTrue(xls.exists());
    }

    @Test
    public void modeRowsShowTheFieldsOfTheChosenMode() {
        ExportActivity activity = open(0, 0);
        assertEquals(View.VISIBLE, activity.pathRow.getVisibility());
        assertEquals(View.GONE, activity.nameRow.getVisibility());

        select(activity, R.id.spinner_mode, 1);
        assertEquals(View.GONE, activity.pathRow.getVisibility());
        assertEquals(View.VISIBLE, activity.nameRow.getVisibility());
    }

    @Test
    public void mailExportSendsTheFileToTheAddressOfTheSettings() {
        addNotes();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.default_mail_address_key), "me@example.com").commit();
        ExportActivity activity = open(0, 1);
        String name = activity.nameField.getText().toString();

        start(activity);

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"me@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("SmsToDesktopNote : " + name, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        File attached = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(folder, name), attached);
        assertTrue(attached.length() > 0);
    }

    /** Opens the Dropbox screen with a file, with no earlier link, and runs the sign-in activity that it starts between a pause and a resume. */
    static ActivityController<ExportNotesToDropboxActivity> upload(Intent intent) {
        ActivityController<ExportNotesToDropboxActivity> screen =
                Robolectric.buildActivity(ExportNotesToDropboxActivity.class, intent).setup();
        Intent signIn = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
        screen.pause();
        assertTrue(Robolectric.buildActivity(AuthActivity.class, signIn).setup().get().isFinishing());
        return screen.resume();
    }

    @Test
    public void dropboxExportUploadsTheFileIntoTheAppFolder() throws IOException {
        addNotes();
        ExportActivity activity = open(0, 2);
        File local = new File(folder, activity.destinationField.getText().toString());
        start(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        List<String> exported = Files.readAllLines(local.toPath());

        ExportNotesToDropboxActivity dropbox = upload(next).get();
        shadowOf(Looper.getMainLooper()).idle();

        File remote = new File(context.getFilesDir(), "Dropbox/" + local.getName());
        assertEquals(exported, Files.readAllLines(remote.toPath()));
        assertEquals(100, ((UploadProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        assertEquals(context.getString(R.string.file_upload_ok), ShadowToast.getTextOfLatestToast());
        assertFalse(local.exists());
        assertTrue(dropbox.isFinishing());
    }

    @Test
    public void cancelledUploadShowsTheCancelMessage() throws Exception {
        File local = new File(context.getFilesDir(), "big.csv");
        try (RandomAccessFile file = new RandomAccessFile(local, "rw")) {
            file.setLength(4 << 20);
        }

        upload(new Intent().putExtra("filename", local.getPath()));
        UploadProgressDialog dialog = (UploadProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.getProgress() > 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> context.getString(R.string.upload_canceled).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(new File(context.getFilesDir(), "Dropbox/big.csv").exists());
        assertFalse(local.exists());
    }
}
