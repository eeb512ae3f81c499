/*
 * Click handler that opens the activity's options menu from any view, ignoring which view was
 * clicked.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;

class OpenMenuOnClickListener implements View.OnClickListener {
        OpenMenuOnClickListener(ConfigureNoteWidgetActivity activity) {
            this.activity = activity;
        }
        
        final ConfigureNoteWidgetActivity activity;

        @Override
        public void onClick(View v) {
            activity.openOptionsMenu();
        }
        
    }
