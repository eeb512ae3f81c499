package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Forwards the click, with its view, to openActionsScreen.
 */
class RelayFClickListener implements View.OnClickListener {
        RelayFClickListener(ConfigureNoteWidgetActivity activity) {
            this.activity = activity;
        }
        
        final ConfigureNoteWidgetActivity activity;

        @Override
        public void onClick(View v) {
            activity.openActionsScreen(v);
        }
        
    }
