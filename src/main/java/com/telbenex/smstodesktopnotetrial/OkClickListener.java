package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Hands the chosen repeat code to the dialog's listener, then closes the dialog.
 */
class OkClickListener implements View.OnClickListener {
    final RepeatDialog dialog;

    OkClickListener(RepeatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.listener.setRepeatType(dialog.initialRepeat);
        dialog.dismiss();
    }
}
