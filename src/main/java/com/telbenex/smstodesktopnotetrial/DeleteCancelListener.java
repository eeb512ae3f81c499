/*
 * Dialog button handler that closes the delete-note model without deleting anything, whatever
 * button index it receives.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
        DeleteCancelListener(DeleteCurrentNoteWidgetModel model) {
            this.model = model;
        }
        
        final DeleteCurrentNoteWidgetModel model;
        
        public void onClick(DialogInterface dialog, int which) {
            model.finish();
        }
        
    }
