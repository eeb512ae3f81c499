/*
 * Forwards Dropbox upload progress to DropboxUploadTask, which turns the byte count into a
 * percentage for its progress dialog.
 */
package com.telbenex.smstodesktopnotetrial;

import com.dropbox.client2.ProgressListener;

/**
 * Receives upload progress updates
 */
class UploadProgressListener extends ProgressListener {

    final DropboxUploadTask task;

    UploadProgressListener(DropboxUploadTask task) {
        this.task = task;
    }

    @Override
    public long progressInterval() {
        return 500;
    }

    @Override
    public void onProgress(long uploadedBytes, long totalBytes) {
        // totalBytes is ignored; the task divides by the file length it stored when it was built.
        task.reportProgress(uploadedBytes);
    }
}
