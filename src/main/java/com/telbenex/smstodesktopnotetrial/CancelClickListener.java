/*
 * Cancel button of TextEditDialog: closes the soft keyboard tied to the dialog's edit field, then
 * dismisses the dialog without calling its callback, so the typed text is dropped.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CancelClickListener implements View.OnClickListener {
    final TextEditDialog dialog;

    CancelClickListener(TextEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // hide keyboard!
        InputMethodManager inputMethodManager = (InputMethodManager) dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(dialog.editText.getWindowToken(), 0);

        dialog.dismiss();
    }
}
