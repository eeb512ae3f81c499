/*
 * Click handler that passes the clicked view to the note configuration activity's initAccounts.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;

class RelayAccessClickListener implements View.OnClickListener {
        RelayAccessClickListener(ConfigureNoteWidgetActivity activity) {
            this.activity = activity;
        }
        
        final ConfigureNoteWidgetActivity activity;

        @Override
        public void onClick(View v) {
            activity.initAccounts(v);
        }
    }
