package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Forwards the click, with its view, to openCustomizeScreen.
 */
class RelayEClickListener implements View.OnClickListener {
        RelayEClickListener(ConfigureNoteWidgetActivity activity) {
            this.activity = activity;
        }
        
        final ConfigureNoteWidgetActivity activity;

        @Override
        public void onClick(View v) {
            activity.openCustomizeScreen(v);
        }
        
    }
