package com.telbenex.smstodesktopnotetrial;

import android.view.View;

/**
 * Closes the repeat dialog without calling its listener.
 */
class CancelClickListener2 implements View.OnClickListener {
    final RepeatDialog dialog;

    CancelClickListener2(RepeatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
