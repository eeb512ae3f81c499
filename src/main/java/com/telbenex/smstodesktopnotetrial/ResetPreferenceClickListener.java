package com.telbenex.smstodesktopnotetrial;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Dialog button handler that turns off the saved-filename prompt and starts the export at once.
 */
class ResetPreferenceClickListener implements DialogInterface.OnClickListener {
    final ExportActivity activity;

    ResetPreferenceClickListener(ExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // switch off prompt for saved filename
        SharedPreferences.Editor preferencesEditor = activity.preferences.edit();
        preferencesEditor.putBoolean(activity.resources.getString(R.string.pref_autoexport_showprompt), false);
        // commit writes synchronously, so the setting is stored before the export starts.
        preferencesEditor.commit();

        // Keeps the in-memory flag in step with the stored preference so this run does not prompt
        // again.
        activity.showExportPrompt = false;

        activity.pendingXlsxPath = activity.xlsxField.getText().toString();
        // The path comes straight from the xlsx field and the pending name is left empty.
        activity.pendingXlsxName = "";
        activity.startExport();
    }
}
