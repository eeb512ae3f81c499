/*
 * Dialog OK handler for the actions screen. It returns the action "DB" to the caller with
 * RESULT_OK, closes the screen, and stores the show_dropbox_dialog preference as false.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

class DropboxOkListener implements DialogInterface.OnClickListener {
        DropboxOkListener(ActionsActivity activity) {
            this.activity = activity;
        }
        
        final ActionsActivity activity;
        
        public void onClick(DialogInterface dialog, int which) {
            Intent result = new Intent();
            result.putExtra("action", "DB");
            activity.setResult(Activity.RESULT_OK, result);
            ((Activity)activity.context).finish();
            
            // finish only schedules the close, so this preference write still runs after it.
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putBoolean(activity.resources.getString(R.string.show_dropbox_dialog), false);
            editor.commit();
        }
        
    }
