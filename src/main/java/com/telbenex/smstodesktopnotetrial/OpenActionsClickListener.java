/*
 * Click handler that passes the clicked view to the activity's openActionsScreen and leaves all
 * screen logic to the activity.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;

class OpenActionsClickListener implements View.OnClickListener {
        OpenActionsClickListener(ConfigureNoteWidgetActivity activity) {
            this.activity = activity;
        }
        
        final ConfigureNoteWidgetActivity activity;

        @Override
        public void onClick(View v) {
            activity.openActionsScreen(v);
        }
        
    }
