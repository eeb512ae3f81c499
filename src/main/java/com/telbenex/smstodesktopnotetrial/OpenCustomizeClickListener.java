/*
 * Click handler that passes the clicked view to the activity's openCustomizeScreen and leaves all
 * screen logic to the activity.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;

class OpenCustomizeClickListener implements View.OnClickListener {
        OpenCustomizeClickListener(ConfigureNoteWidgetActivity activity) {
            this.activity = activity;
        }
        
        final ConfigureNoteWidgetActivity activity;

        @Override
        public void onClick(View v) {
            activity.openCustomizeScreen(v);
        }
        
    }
