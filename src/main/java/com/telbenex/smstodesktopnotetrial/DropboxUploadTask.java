package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Async task for uploading files to Dropbox
 */
public class DropboxUploadTask extends AsyncTask<Void, Long, Boolean> {

    Context context;
    private UploadProgressDialog progressDialog;
    /**
     * Read once at construction and used as the divisor for every progress percent, so later
     * changes to the file size are not reflected.
     */
    private long totalBytes;

    /**
     * Package-private so UploadCancelListener can reach it. Stays null until the background upload
     * has created the request.
     */
    com.dropbox.client2.f pendingUpload;
    private com.dropbox.client2.a_2 dropboxSession;
    private String remotePath;
    private java.io.File localFile;
    private String errorMessage;

    boolean finishActivityOnDone = false;

    /**
     * Creates the upload task parameters
     *
     * @param context UI Context
     * @param dropboxSession Dropbox authenticated session
     * @param remotePath final remote path
     * @param localFile java.io.File object to copy
     * @param finishActivityOnDone whether the activity is finished once the upload ends
     */
    public DropboxUploadTask(Context context, com.dropbox.client2.a_2 dropboxSession, String remotePath, java.io.File localFile, boolean finishActivityOnDone) {
        this.context = context;
        this.totalBytes = localFile.length();
        this.dropboxSession = dropboxSession;
        this.remotePath = remotePath;
        this.localFile = localFile;
        this.finishActivityOnDone = finishActivityOnDone;
    }

    /**
     * Uploads a file to a Dropbox directory
     *
     * @param params not used
     * @return Returns true for success
     */
    protected Boolean uploadFile(Void... params) {
        try {

            FileInputStream in = new FileInputStream(localFile);
            // The file name is appended directly, so remotePath must end with a separator:
            // "/backup/" plus "notes.xls" gives "/backup/notes.xls".
            String remoteFullFilePath = remotePath + localFile.getName();

            //Uploads the file
            pendingUpload = dropboxSession.a(
                    remoteFullFilePath, in, localFile.length(),
                    new UploadProgressListener(this));
            // A null request falls through to return false without setting errorMessage.
            if (pendingUpload != null) {
                pendingUpload.b();
                // True is returned only when this call completes without throwing.
                return true;
            }

        }
        catch (com.dropbox.client2.a.i ex) { errorMessage = context.getResources().getString(R.string.invalid_upload_path); }
        catch (com.dropbox.client2.a.b_2 ex) { errorMessage = context.getResources().getString(R.string.file_too_big); }
        catch (com.dropbox.client2.a.e ex) { errorMessage = context.getResources().getString(R.string.upload_canceled); }
        catch (com.dropbox.client2.a.g ex) {
            // Every status code reaches the same branch, which takes ex.a.b and falls back to
            // ex.a.a when that is null.
            switch (ex.b) {
                case 401:
                case 403:
                case 404:
                default:
                    errorMessage = ex.a.b;
                    if (errorMessage == null) {
                        errorMessage = ex.a.a;
                    }
                    break;
            }
        }
        catch (com.dropbox.client2.a.c ex) { errorMessage = context.getResources().getString(R.string.failed_to_connect); }
        catch (com.dropbox.client2.a.d ex) { errorMessage = context.getResources().getString(R.string.failed_retrieve_data); }
        catch (com.dropbox.client2.a.a_2 ex) { errorMessage = context.getResources().getString(R.string.unknown_error); }
        catch (FileNotFoundException ex) { errorMessage = context.getResources().getString(R.string.local_file_not_found); }

        // Reached after any caught exception; the matching catch has already set errorMessage.
        return false;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Runs off the UI thread, so no dialog or toast work belongs here.
        return uploadFile(params);
    }

    /**
     * Lets the progress listener publish progress, which AsyncTask keeps protected
     */
    void reportProgress(Long... progress) {
        publishProgress(progress);
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        publishUploadProgress(progress);
    }

    private void publishUploadProgress(Long... progress) {
        // Rounds to the nearest whole percent: 2500 of 4000 bytes gives 62.5 + 0.5, which
        // truncates to 63.
        int percent = (int)(100.0 * (double)progress[0] / totalBytes + 0.5);
        progressDialog.setProgress(percent);
    }

    /**
     * When finished uploading
     * Shows a notice of success or failure
     * Deletes the local file
     *
     * @param success Success or failure
     */
    protected void onUploadFinished(Boolean success) {
        progressDialog.dismiss();
        if(success) {
            Toast.makeText(context, context.getResources().getString(R.string.file_upload_ok), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }

        // The local file is deleted after both success and failure.
        localFile.delete();

        // When this flag is set, the context must be an Activity or the cast throws.
        if (finishActivityOnDone) { ((Activity) context).finish(); }

    }

    /**
     * Shows the upload progress dialog
     */
    @Override
    protected void onPreExecute() {
        progressDialog = new UploadProgressDialog(this, context);
        // Matches the 0 to 100 scale produced by publishUploadProgress.
        progressDialog.setMax(100);
        progressDialog.setMessage(context.getResources().getString(R.string.sync_uploading) + " " + localFile.getName() + "...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        // A tap can only abort the request after pendingUpload has been assigned.
        progressDialog.setButton("Cancel", new UploadCancelListener(this));
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean result) {
      onUploadFinished(result);
    }
}
