/*
 * Click handler that finishes the FullscreenActivity it holds, closing that screen; nothing is
 * saved first.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final FullscreenActivity activity;

    FinishClickListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
