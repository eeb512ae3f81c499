package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxFileSizeException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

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
    DropboxAPI.UploadRequest pendingUpload;
    private DropboxAPI dropboxSession;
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
    public DropboxUploadTask(Context context, DropboxAPI dropboxSession, String remotePath, java.io.File localFile, boolean finishActivityOnDone) {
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
            pendingUpload = dropboxSession.putFileOverwriteRequest(
                    remoteFullFilePath, in, localFile.length(),
                    new UploadProgressListener(this));
            // A null request falls through to return false without setting errorMessage.
            if (pendingUpload != null) {
                pendingUpload.upload();
                // True is returned only when this call completes without throwing.
                return true;
            }

        }
        catch (DropboxUnlinkedException ex) { errorMessage = context.getResources().getString(R.string.invalid_upload_path); }
        catch (DropboxFileSizeException ex) { errorMessage = context.getResources().getString(R.string.file_too_big); }
        catch (DropboxPartialFileException ex) { errorMessage = context.getResources().getString(R.string.upload_canceled); }
        catch (DropboxServerException ex) {
            // Every status code reaches the same branch, which takes ex.body.userError and falls
            // back to ex.body.error when that is null.
            switch (ex.error) {
                case 401:
                case 403:
                case 404:
                default:
                    errorMessage = ex.body.userError;
                    if (errorMessage == null) {
                        errorMessage = ex.body.error;
                    }
                    break;
            }
        }
        catch (DropboxIOException ex) { errorMessage = context.getResources().getString(R.string.failed_to_connect); }
        catch (DropboxParseException ex) { errorMessage = context.getResources().getString(R.string.failed_retrieve_data); }
        catch (DropboxException ex) { errorMessage = context.getResources().getString(R.string.unknown_error); }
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
