/*
 * Exports every named note from the SMSFDNOTES table of the app database into a CSV, XLS or XLSX
 * file on external storage, off the UI thread, behind a horizontal progress dialog. onPreExecute
 * checks that storage is mounted writable and proves write access with a throwaway file. It then
 * opens the real output, a PrintStream for CSV or an in-memory workbook otherwise, and shows the
 * dialog. doInBackground uses those fields to write a header row and one row per note and returns
 * a status code. showResult turns that code into resultMessage and resultStatus and posts an
 * ExportFinisher that reads them.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Locale;

// Provide a background and a progress bar in between export for large number of notes
public class ExportTask extends AsyncTask<String, Void, String> {
    /**
     * Progress added per written note; with the 5 added after the start and a dialog max of
     * noteCount + 5, ten notes in XLS mode end at 5 + 10 = 15, the max.
     */
    int progressStep = 1;

    ExportProgressDialog dialog;
    /**
     * Target file; in XLSX mode doInBackground saves under the .xls name and switches back to
     * .xlsx afterwards, and ExportFinisher shares whatever it holds at the end.
     */
    String filePath;

    // Mode and destination of export
    int exportMode = 0;
    /**
     * Destination 0 writes to filePath as given, 1 sends the file by mail and 2 hands it to the
     * Dropbox activity, as ExportFinisher branches on it; exportMode 0 is CSV and any other value
     * goes through the workbook.
     */
    int destination = 0;

    /**
     * Open only in CSV mode, from onPreExecute until doInBackground closes it.
     */
    OutputStream outputStream;
    PrintStream printStream;

    /**
     * Used only when exportMode is not 0; onPreExecute replaces it with a fresh workbook after the
     * write test.
     */
    Workbook workbook;
    Sheet sheet;

    /**
     * Comes from the caller, not from the query; it sizes the progress bar, and 0 or less makes
     * doInBackground skip the export with NO_ROWS.
     */
    int noteCount;

    Context context;
    Resources resources;

    /**
     * Set in onPreExecute: storageAvailable when storage is mounted read/write, success when the
     * test write and opening the real output both worked; doInBackground exports only if both are
     * true.
     */
    boolean storageAvailable = false;
    boolean success = false;
    boolean ready = true;
    /**
     * rowsWritten and lastNoteName track the note being written, so the GENERAL_FILE_ERROR message
     * can say how far the export got.
     */
    int rowsWritten = 0;
    int skipCount = 0;
    String lastNoteName = "";

    String email;
    String subjectName;

    /**
     * Path of the throwaway write-test file, deleted right after it is written.
     */
    String tempFilePath;

    // For the delays before showing the result and before exiting
    Handler handler;
    /**
     * finishHandler is created by ExportFinisher to delay the process exit after a file export.
     */
    Handler finishHandler;

    /**
     * Both are filled by showResult and read by ExportFinisher; resultStatus becomes ok only after
     * EXPORT_OK and is ko otherwise.
     */
    String resultMessage = null;
    String resultStatus = "ko";

    /**
     * For destination 0 the caller's path is used as is, and the app folder is only created when
     * that path is the default one, the app folder plus subjectName; subjectName is then not
     * stored and email is empty. Any other destination ignores path, always writes subjectName
     * inside the app folder, and creates that folder first.
     */
    public ExportTask(Context context, int exportMode, int destination, String subjectName, String path, String email, int noteCount) {
        this.context = context;
        this.exportMode = exportMode;
        this.destination = destination;
        this.noteCount = noteCount;

        // setup file path
        if (this.destination == 0){
            this.filePath = path;
            this.email = "";

            // create export dir if using default path
            if (this.filePath.equals(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/" + subjectName)) {
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/");
                file.mkdirs();
            }
        } else {
            // always export in the app subfolder, create it if necessary
            this.subjectName = subjectName;
            this.filePath = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/" + subjectName;
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/");
            file.mkdirs();

            this.email = email;
        }
    }

    /**
     * True only for the mounted read-only state; any other state, including unmounted, gives
     * false.
     */
    public static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    // Checks if external storage is mounted with read/write access
    public static boolean isExternalStorageMounted() {
        // True only when the state is MEDIA_MOUNTED, which the platform reports for read/write
        // mounts; a read-only mount reports a different state.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * Runs on a background thread after onPreExecute and relies on the streams, workbook,
     * resources and dialog set up there. Returns one of EXPORT_OK, WRITE_XLS_ERROR,
     * GENERAL_FILE_ERROR, LOCATION_NOT_AVAILABLE or NO_ROWS for showResult.
     */
    @Override
    protected String doInBackground(String... strings) {
        String jobResult;

        // If any of the three fails, control goes to the else branch at the end, which picks the
        // error code without touching the database.
        if (storageAvailable && success && (noteCount > 0)) {
            // First update: fetched list
            dialog.incrementProgressBy(5);

            // Row 0 holds the headers, so notes start at row 1; the same counter feeds
            // rowsWritten.
            int rowIndex = 1;
            // The array needs at least six entries, one per exported column.
            String [] headers = resources.getStringArray(R.array.export_headers);

            // CSV columns are separated by semicolons, in the same order as the SELECT columns.
            if (exportMode == 0){
                // write headers for CSV range
                printStream.println(headers[0] + ";" + headers[1] + ";" + headers[2] + ";" + headers[3] + ";" + headers[4] + ";" + headers[5]);
            } else {
                // write headers for XLS range
                Row row = sheet.createRow(0);
                try {
                    row.createCell(0).setCellValue(headers[0]);
                    row.createCell(1).setCellValue(headers[1]);
                    row.createCell(2).setCellValue(headers[2]);
                    row.createCell(3).setCellValue(headers[3]);
                    row.createCell(4).setCellValue(headers[4]);
                    row.createCell(5).setCellValue(headers[5]);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return "WRITE_XLS_ERROR";
                }
            }

            // query database
            SQLiteDatabase db = context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
            db.setVersion(1);
            db.setLocale(Locale.getDefault());
            db.setLockingEnabled(true);

            // Colors 1 to 6 become localized names in SQL, and any other value yields NULL because
            // that CASE has no ELSE; SDN_DELETED 'O' becomes the localized yes and anything else
            // no. Notes with an empty name are left out, and rows come in SDN_CREATEDATEVALUE
            // order.
            String query = "SELECT SDN_NAME, SDN_MEMO, SDN_CREATOR, SDN_CREATEDATE, " +
                    "       CASE WHEN SDN_COLOR = 1 THEN '" + resources.getString(R.string.color_red_text) + "'" +
                    "            WHEN SDN_COLOR = 2 THEN '" + resources.getString(R.string.color_blue_text) + "'" +
                    "            WHEN SDN_COLOR = 3 THEN '" + resources.getString(R.string.color_green_text) + "'" +
                    "            WHEN SDN_COLOR = 4 THEN '" + resources.getString(R.string.color_yellow_text) + "'" +
                    "            WHEN SDN_COLOR = 5 THEN '" + resources.getString(R.string.color_orange_text) + "'" +
                    "            WHEN SDN_COLOR = 6 THEN '" + resources.getString(R.string.color_violet_text) + "'" +
                    "       END AS SDN_COLOR, " +
                    "       CASE WHEN SDN_DELETED = 'O' THEN '" + resources.getString(R.string.yes) + "'" +
                    "            ELSE '" + resources.getString(R.string.no) + "'" +
                    "       END AS SDN_DELETED " +
                    "  FROM SMSFDNOTES where SDN_NAME <> '' order by SDN_CREATEDATEVALUE";

            Cursor c = db.rawQuery(query, null);
            String name;
            String memo;
            String creator;
            String createDate;
            String color;
            String deleted;

            // An empty result skips the loop, so the output holds only the header row and the code
            // still ends as EXPORT_OK.
            if (c.moveToFirst()) {
                do {
                    // Set before the row is written, so after the loop it equals the number of
                    // notes read, e.g. 3 for three notes.
                    rowsWritten = rowIndex;

                    name = c.getString(0);
                    lastNoteName = name;

                    memo = c.getString(1);
                    creator = c.getString(2);
                    createDate = c.getString(3);
                    color = c.getString(4);
                    deleted = c.getString(5);

                    // The text columns go through csvField; color and deleted are written as the
                    // query returns them.
                    if (exportMode == 0){
                        printStream.println(csvField(name) + ";" + csvField(memo) + ";" + csvField(creator) + ";" + csvField(createDate) + ";" + color + ";" + deleted);
                    }else{
                        // write rows for XLS range
                        Row row = sheet.createRow(rowIndex);
                        Cell cell0 = row.createCell(0);
                        Cell cell1 = row.createCell(1);
                        Cell cell2 = row.createCell(2);
                        Cell cell3 = row.createCell(3);
                        Cell cell4 = row.createCell(4);
                        Cell cell5 = row.createCell(5);

                        cell0.setCellValue(name);
                        cell1.setCellValue(memo);
                        cell2.setCellValue(creator);
                        cell3.setCellValue(createDate);
                        cell4.setCellValue(color);
                        cell5.setCellValue(deleted);
                    }

                    // next update: wrote note
                    dialog.incrementProgressBy(progressStep);

                    rowIndex++;
                } while (c.moveToNext());
            }
            // The cursor and database are closed before the output is finalised, in both modes.
            c.close();
            db.close();

            // close and disconnect
            if (exportMode == 0){
                // Closing flushes the stream; a failed CSV write is reported with the same
                // WRITE_XLS_ERROR code, so the user sees the write-error message.
                try{
                    printStream.close();
                    // last update en CSV : notes written + file saved
                    dialog.incrementProgressBy(5);

                    // PrintStream keeps write errors to itself, so a failed write is asked for here.
                    jobResult = printStream.checkError() ? "WRITE_XLS_ERROR" : "EXPORT_OK";
                }catch (Exception e){
                    jobResult = "WRITE_XLS_ERROR";
                }
            }else{
                try {
                    // extension
                    Boolean xlsx = false;
                    // The workbook is written in the binary .xls format, so an .xlsx target is
                    // first saved under the .xls name: notes.XLSX matches the lowercased test,
                    // loses its last 5 characters and becomes notes.xls.
                    if (filePath.toLowerCase().endsWith(".xlsx")){
                        filePath = filePath.substring(0, filePath.length() - 5) + ".xls";
                        xlsx = true;
                    }

                    // save xls
                    FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                    workbook.write(fileOutputStream);
                    fileOutputStream.close();

                    // The .xls file is passed to SpreadsheetConverter.convertXlsToXlsx, and
                    // filePath becomes notes.xlsx by appending x, the name ExportFinisher then
                    // shares.
                    if (xlsx) {
                        // convert xls to xlsx
                        SpreadsheetConverter.convertXlsToXlsx(filePath);

                        filePath = filePath + "x";
                    }

                    jobResult = "EXPORT_OK";
                }catch (NullPointerException e){
                    e.printStackTrace();

                    // Null pointers and I/O failures count as write errors; any other exception
                    // falls through to GENERAL_FILE_ERROR.
                    jobResult = "WRITE_XLS_ERROR";
                }catch (IOException e){
                    e.printStackTrace();

                    jobResult = "WRITE_XLS_ERROR";
                }catch (Exception e){
                    e.printStackTrace();

                    jobResult = "GENERAL_FILE_ERROR";
                }
            }
        } else {
            // Order of the checks: no notes comes first, then a failed write test or failed output
            // open, and only then unusable storage.
            if (noteCount > 0) {
                if (!success) {
                    jobResult = "WRITE_XLS_ERROR";
                } else {
                    jobResult = "LOCATION_NOT_AVAILABLE";
                }
            } else {
                jobResult = "NO_ROWS";
            }
        }

        return jobResult;

    }

    /** A field holding the separator, a quote or a line break is quoted, with its quotes doubled. */
    static String csvField(String value) {
        // (?s) lets the dot match line breaks, so multi-line values are caught too. Example: the
        // value a"b is returned as "a""b", while abc and null come back unchanged.
        if (value != null && value.matches("(?s).*[;\"\r\n].*")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    /**
     * The checks run in sequence and each later match overwrites resultMessage. With no notes and
     * no storage, for example, the location and write-error messages are both replaced by the
     * no-data message.
     */
    protected void showResult(String result) {
        resultStatus = "ko";
        int delayBeforeClose = 2000;
        // !storageAvailable also triggers this, so any run without usable storage starts from the
        // location message, in its mail wording when destination is 1.
        if (result.equals("LOCATION_NOT_AVAILABLE") || !storageAvailable) {
            if (destination == 1) {
                resultMessage = resources.getString(R.string.export_locationnotavailable_mail);
            } else {
                resultMessage = resources.getString(R.string.export_locationnotavailable);
            }
        }

        // !success sets the write-error message whatever the code was, unless a later check
        // replaces it.
        if (result.equals("WRITE_XLS_ERROR") || !success) {
            resultMessage = resources.getString(R.string.export_writexlserror);
        }

        if (result.equals("NO_ROWS")) {
            resultMessage = resources.getString(R.string.no_data_export);
        }

        if (result.equals("GENERAL_FILE_ERROR")) {
            // String.format fills the resource with the note count first and the last note name
            // second.
            if (rowsWritten > 0) {
                // notify number of notes written
                resultMessage = String.format(resources.getString(R.string.general_fileerror_rows),
                        rowsWritten, lastNoteName);
            } else {
                resultMessage = resources.getString(R.string.general_fileerror);
            }
        }

        // On success the dialog stays up for the full 2000 ms and ExportFinisher dismisses it; on
        // any error it closes now and the message follows after 500 ms.
        if (result.equals("EXPORT_OK")) {
            resultStatus = "ok";

            resultMessage = resources.getString(R.string.export_finished);
        } else {
            dialog.dismiss();

            // if error immediately show message
            delayBeforeClose = 500;
        }

        // after the pause show the intent etc
        handler = new Handler();
        // Created here, on the UI thread where onPostExecute runs, so ExportFinisher runs there
        // too and can show toasts and start activities.
        handler.postDelayed(new ExportFinisher(this), delayBeforeClose);
    }

    /**
     * Empty hook; no publishProgress call exists in this class, so onProgressUpdate is not
     * triggered from here.
     */
    protected void updateProgress(Void... values) {
        // progress is incremented directly on the dialog
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        updateProgress(values);
    }

    /**
     * Runs on the UI thread with the code returned by doInBackground.
     */
    @Override
    protected void onPostExecute(String s) {
        showResult(s);
    }

    /**
     * Runs on the UI thread before doInBackground and sets resources and dialog, which every later
     * step uses; AsyncTask runs it to the end before the background work starts.
     */
    @Override
    protected void onPreExecute() {
        // initialize object
        resources = context.getResources();

        // init custom progress dialog
        dialog = new ExportProgressDialog(this, context);

        // Each failed storage check leaves both flags false and the dialog is never shown;
        // doInBackground then returns WRITE_XLS_ERROR, or NO_ROWS when there are no notes.
        if (isExternalStorageMounted()) {
            if (!isExternalStorageReadOnly()) {
                storageAvailable = true;

                // check write access by creating and deleting a test file
                tempFilePath = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/tempo.xls";

                // The app folder is created before the test file, so the test does not fail just
                // because the folder is missing.
                File dir = new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/");
                dir.mkdirs();

                File tempFile = new File(tempFilePath);

                FileOutputStream fileOutputStream;

                try {
                    // The CSV test catches every exception itself, so only the XLS test reaches
                    // the outer catch blocks.
                    if (exportMode == 0) {
                        // CSV
                        success = false;
                        try {
                            outputStream = new FileOutputStream(tempFile);
                            printStream = new PrintStream(outputStream);
                            printStream.println("Test");
                            printStream.close();

                            // success is reached only after the line is written, the stream closed
                            // and the test file deleted; any exception before that leaves it
                            // false.
                            tempFile.delete();

                            success = true;
                        } catch (IOException e) {
                            // no write access, success stays false
                        } catch (Exception e) {
                        }
                    } else {
                        // XLS
                        fileOutputStream = new FileOutputStream(tempFilePath);
                        // The XLS test writes a one-cell workbook, exercising both the spreadsheet
                        // library and the file.
                        workbook = new HSSFWorkbook();
                        sheet = workbook.createSheet("tests");
                        Row row = sheet.createRow(0);
                        Cell cell = row.createCell(0);
                        cell.setCellValue("-");
                        workbook.write(fileOutputStream);
                        fileOutputStream.close();

                        tempFile.delete();

                        success = true;
                    }
                } catch (NullPointerException e) {
                    success = false;
                    e.printStackTrace();

                } catch (IOException e2) {
                    success = false;
                    e2.printStackTrace();
                }

                // The real output is opened only after the test passed; an exception here resets
                // success, but the dialog below is still shown and later dismissed by showResult.
                if (storageAvailable && success) {
                    // create output streams
                    try {
                        if (exportMode == 0) {
                            // CSV
                            outputStream = new FileOutputStream(filePath);
                            printStream = new PrintStream(outputStream);
                        } else {
                            // XLS
                            workbook = new HSSFWorkbook();
                            // A new workbook replaces the one from the test, so its tests sheet
                            // does not end up in the export.
                            sheet = workbook.createSheet("Contacts");
                        }

                    } catch (Exception e) {
                        success = false;
                        e.printStackTrace();
                    }

                    // start a dialog to show the task is running
                    dialog.setCancelable(true);
                    dialog.setMessage(resources.getString(R.string.exportprogress));
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setProgress(0);
                    // Max is noteCount + 5, leaving room for the 5 added right after the export
                    // starts, next to one step per note.
                    dialog.setMax(noteCount + 5);
                    dialog.show();
                }
            } else {
                // flag unusable storage
                storageAvailable =  false;
                success = false;
            }
        } else {
            // flag unusable storage
            storageAvailable =  false;
            success = false;
        }
    }
}
