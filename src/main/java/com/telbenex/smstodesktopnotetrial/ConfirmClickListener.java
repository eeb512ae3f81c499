/*
 * OK button of TextEditDialog: passes the edited text and the dialog's type to its callback, then
 * dismisses the dialog.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final TextEditDialog dialog;

    ConfirmClickListener(TextEditDialog dialog) {
        this.dialog =dialog;
    }

    @Override
    public void onClick(View v) {
        // Appending an empty string turns the Editable into a plain String.
        String result = dialog.editText.getText() + "";
        // trim input if the dialog asks for it
        if (dialog.showCounter) {
            result = result.trim();
        }

        dialog.callback.onInputConfirmed(result, dialog.type);
        dialog.dismiss();
    }
}
