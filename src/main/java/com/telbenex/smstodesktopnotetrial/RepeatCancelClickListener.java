package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Closes the repeat dialog without calling its listener.
 */
class RepeatCancelClickListener implements View.OnClickListener {
    final RepeatDialog dialog;

    RepeatCancelClickListener(RepeatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
