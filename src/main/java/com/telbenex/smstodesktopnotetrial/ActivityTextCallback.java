/*
 * Copies text confirmed in an input dialog into one of two fields on the note configuration
 * activity, chooses the field by the context string, then hides the soft keyboard.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.WindowManager;

class ActivityTextCallback implements OnInputListener {
        
        ActivityTextCallback(ConfigureNoteWidgetActivity activity) {
            this.activity = activity;
        }
        
        final ConfigureNoteWidgetActivity activity;
        
        @Override
        public void onInputConfirmed(String newValue, String context) {
             
            // Any context other than "TextEdit" goes to the memo field, and a null context throws
            // here.
            if (context.equals("TextEdit")) {
                // The keep-open flag is raised only for changed, non-empty text; confirming the
                // same text again leaves it unset.
                if(!activity.messageField.getText().toString().equals(newValue)) {
                    if (newValue.length() > 0) {
                        activity.keepOpenAfterReminder = true;
                    }
                }
                activity.messageField.setText(newValue);
            }
            else  {
                // A changed memo raises its flag even when the new value is empty.
                if(!activity.memoField.getText().toString().equals(newValue)) {
                    activity.keepOpenAfterCustomize = true;
                }
                activity.memoField.setText(newValue);
            };
            
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);        
        }
    }
