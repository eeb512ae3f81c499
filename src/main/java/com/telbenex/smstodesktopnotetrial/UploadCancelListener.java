package com.telbenex.smstodesktopnotetrial;

import android.content.DialogInterface;

/**
 * Called when the cancel button is pressed in the upload progress dialog
 */
class UploadCancelListener implements DialogInterface.OnClickListener {

    final DropboxUploadTask task;

    /**
     * Holds the task rather than the request, because pendingUpload is assigned only once the
     * background upload starts.
     */
    UploadCancelListener(DropboxUploadTask task) {
        this.task = task;
    }

    /**
     * Cancels the upload
     */
    public void onClick(DialogInterface dialog, int which) {
        // the upload request may not have been created yet
        if (task.pendingUpload != null) {
            task.pendingUpload.abort();
        }
    }
}
