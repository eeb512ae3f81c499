/*
 * Click handler that passes the clicked view to the customize activity's testButton3Clicked.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;

class TestButton3Listener implements View.OnClickListener {
        TestButton3Listener(CustomizeActivity activity) {
            this.activity = activity;
        }
        
        final CustomizeActivity activity;

        public void onClick(View v) {
            activity.testButton3Clicked(v);
        }
        
    }
