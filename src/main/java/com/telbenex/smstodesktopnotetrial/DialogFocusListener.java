/*
 * Changes the soft input mode of a TextEditDialog's window when its edit field gains focus, and
 * leaves the mode unchanged when focus is lost.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;

class DialogFocusListener implements View.OnFocusChangeListener {
        DialogFocusListener(TextEditDialog dialog) {
            this.dialog = dialog;
        }
        
        final TextEditDialog dialog;
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
                dialog.getWindow().setSoftInputMode(5);    
        }
        
    }
