/*
 * Updates a TextEditDialog's character counter as the text changes, and appends the limit_reached
 * text at 17 characters or more.
 */
package com.telbenex.smstodesktopnotetrial;

import android.text.Editable;
import android.text.TextWatcher;

class CounterTextWatcher implements TextWatcher {
        
        CounterTextWatcher(TextEditDialog dialog) {
            this.dialog = dialog;
        }
        
        final TextEditDialog dialog;

      
        @Override
        public void afterTextChanged(Editable s) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }

        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {
            // The count is the full length after the change, so 17 characters shows "17 - "
            // followed by the limit text. dialog.counterText must already be assigned.
            String chars = String.valueOf(s.length());
            if (s.length()>=17) chars += " - " + dialog.resources.getString(R.string.limit_reached);
            dialog.counterText.setText(chars);
        }
    }
