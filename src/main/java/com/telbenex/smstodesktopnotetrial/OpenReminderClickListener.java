/*
 * Click handler that passes the clicked view to the activity's openReminderScreen and leaves all
 * screen logic to the activity.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;

class OpenReminderClickListener implements View.OnClickListener {
        OpenReminderClickListener(ConfigureNoteWidgetActivity activity) {
            this.activity = activity;
        }
        
        final ConfigureNoteWidgetActivity activity;

        @Override
        public void onClick(View v) {
            activity.openReminderScreen(v);
        }
    }
