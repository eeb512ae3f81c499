/*
 * Reacts to the export-mode spinner on ExportActivity by switching which of its three input rows
 * is visible and keeping each mode's text in the activity's saved fields. The first switch records
 * the mode and copies the shown field into its saved value. The second writes the saved values
 * back into the fields, and finally the soft keyboard is closed against every input field.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

class ExportModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ExportActivity activity;

    ExportModeSpinnerListener(ExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 2 map straight to exportMode; any other position leaves exportMode and
        // the rows as they were, and the second switch then rewrites the fields of the previous
        // mode.
        switch(position){
            case 0:
                activity.exportMode = 0;
                activity.fullPath = activity.pathField.getText().toString();
                activity.pathRow.setVisibility(View.VISIBLE);
                activity.nameRow.setVisibility(View.GONE);
                activity.destinationRow.setVisibility(View.GONE);
                break;
            case 1:
                activity.exportMode = 1;
                // Mode 1 saves both the name and the email, since its row holds both fields.
                activity.pendingName = activity.nameField.getText().toString();
                activity.defaultEmail = activity.emailField.getText().toString();
                activity.pathRow.setVisibility(View.GONE);
                activity.nameRow.setVisibility(View.VISIBLE);
                activity.destinationRow.setVisibility(View.GONE);
                break;
            case 2:
                activity.exportMode = 2;
                activity.lastName = activity.destinationField.getText().toString();
                activity.pathRow.setVisibility(View.GONE);
                activity.nameRow.setVisibility(View.GONE);
                activity.destinationRow.setVisibility(View.VISIBLE);
                break;
        }

        // restore form fields from the saved paths
        switch (activity.exportMode) {
            case 0:
                activity.pathField.setText(activity.fullPath);
                break;
            case 1:
                activity.nameField.setText(activity.pendingName);
                activity.emailField.setText(activity.defaultEmail);
                break;
            case 2:
                activity.destinationField.setText(activity.lastName);
                break;
        }

        // hide keyboard!
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closing the keyboard against each field's window token covers whichever of the four
        // fields was being edited.
        inputMethodManager.hideSoftInputFromWindow(activity.pathField.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.nameField.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.emailField.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.destinationField.getWindowToken(), 0);
    }

    /**
     * Nothing to do when the selection is cleared; mode, rows and fields stay as they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
