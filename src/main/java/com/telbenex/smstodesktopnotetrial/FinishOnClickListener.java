/*
 * Dialog button handler that closes the note configuration activity, whichever button index was
 * pressed.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
        FinishOnClickListener(ConfigureNoteWidgetActivity activity) {
            this.activity = activity;
        }
        final ConfigureNoteWidgetActivity activity;
        
        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
        
    }
