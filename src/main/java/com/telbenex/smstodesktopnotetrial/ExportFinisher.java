/*
 * Runs on the UI thread after showResult's delay and finishes an export from the ExportTask's
 * state. It dismisses the progress dialog when the export succeeded and shows resultMessage as a
 * toast unless the target is Dropbox. It then shares the file: destination 1 mails it and closes
 * the activity, and 2 opens the Dropbox activity with the file path. Any other destination, on
 * success, posts an AppExitRunnable that ends the process 2 seconds later.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;

class ExportFinisher implements Runnable {
    final ExportTask task;

    ExportFinisher(ExportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Failed exports already had the dialog dismissed in showResult.
        if (task.resultStatus == "ok") {
            task.dialog.dismiss();
        }

        // The Dropbox branch opens its own screen, so no toast is shown for it.
        if (task.destination != 2) {
            // show toast with some info for the user
            Toast.makeText(task.context, task.resultMessage, Toast.LENGTH_LONG).show();
        }

        // Share by mail
        if (task.destination == 1 && task.resultStatus == "ok") {
            // Only a written file is attached; a failed export keeps the screen open with its message.
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                String subject = "SmsToDesktopNote : " + task.subjectName;

                String message = task.resources.getString(R.string.export_emailbody);

                // EXTRA_EMAIL expects an array of addresses, so the single address given to the
                // task is wrapped in one.
                i.putExtra(Intent.EXTRA_EMAIL, new String[] {task.email});
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                i.putExtra(Intent.EXTRA_TEXT, message);
                // The message/rfc822 type limits the chooser to apps that handle mail.
                i.setType("message/rfc822");

                // attach file
                File exportFile = new File(task.filePath);
                // The stream extra carries a file URI built from the exported path, which after an
                // XLSX export already ends in .xlsx.
                Uri uri = Uri.fromFile(exportFile);
                i.putExtra(Intent.EXTRA_STREAM, uri);

                // Finishing the activity casts context to Activity; any exception in this block,
                // including a failed cast or no app for the intent, shows the mail-unavailable
                // toast instead.
                task.context.startActivity(i);

                ((Activity)task.context).finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(task.context, task.resources.getString(R.string.export_locationnotavailable_mail), Toast.LENGTH_LONG).show();
            }
        } else if (task.destination == 2 && task.resultStatus == "ok") {
            // Share by Dropbox
            try {
                Intent i = new Intent();
                // The component is set explicitly by class name, and the export path travels in
                // the filename extra.
                i.setClassName(task.context, "com.telbenex.smstodesktopnotetrial.ExportNotesToDropboxActivity");

                i.putExtra("filename", task.filePath);

                task.context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();

                Toast.makeText(task.context, task.resources.getString(R.string.nointentsforcurrentaction), Toast.LENGTH_LONG).show();
            }
        } else {
            // Share by file
            if (task.resultStatus == "ok") {
                // pause for toast to message to be hopefully readable
                task.finishHandler = new Handler();
                // The 2000 ms pause lets the toast be read before AppExitRunnable ends the
                // process; a failed file export only shows the toast and keeps the screen open.
                task.finishHandler.postDelayed(new AppExitRunnable(this), 2000);
            }
        }
    }
}
