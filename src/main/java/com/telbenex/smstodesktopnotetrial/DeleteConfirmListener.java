/*
 * Dialog button handler that deletes the current note and then finishes the model.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
        DeleteConfirmListener(DeleteCurrentNoteWidgetModel model) {
            this.model = model;
        }
        
        final DeleteCurrentNoteWidgetModel model;
        
        public void onClick(DialogInterface dialog, int which) {
            // Deletion runs before finish, so the note is removed before the model closes.
            model.deleteNote();
            model.finish();
        }
        
    }
