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
        SharedPreferences.Editor preferencesEditor = activity.prefs.edit();
        preferencesEditor.putBoolean(activity.resources.getString(R.string.settings_container_sdcard_limit_reached_key), false);
        // commit writes synchronously, so the setting is stored before the export starts.
        preferencesEditor.commit();

        // Keeps the in-memory flag in step with the stored preference so this run does not prompt
        // again.
        activity.restricted = false;

        activity.destination = activity.destinationField.getText().toString();
        // The destination comes straight from the destination field and the file path is left empty.
        activity.filePath = "";
        activity.startExport();
    }
}
