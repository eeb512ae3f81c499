package com.telbenex.smstodesktopnotetrial;

/**
 * Receives upload progress updates
 */
class UploadProgressListener extends com.dropbox.client2.g {

    final DropboxUploadTask task;

    UploadProgressListener(DropboxUploadTask task) {
        this.task = task;
    }

    @Override
    public long a() {
        return 500;
    }

    @Override
    public void a(long uploadedBytes, long totalBytes) {
        // Only the uploaded count is forwarded; the task divides it by its own totalBytes.
        task.reportProgress(uploadedBytes);
    }
}
