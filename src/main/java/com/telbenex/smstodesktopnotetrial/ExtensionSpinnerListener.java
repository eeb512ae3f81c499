/*
 * Reacts to the file-type spinner on ExportActivity by setting exportType and rewriting the
 * extension in all three filename fields, the path, the name and the destination. Every mode then
 * shows a name matching the chosen type. Each case reads a field, replaces the other extensions
 * with the chosen one, stores the result in the activity's saved value and writes it back to the
 * field. The soft keyboard is then closed.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

class ExtensionSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ExportActivity activity;

    ExtensionSpinnerListener(ExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0, 1 and 2 pick CSV, XLS and XLSX; other positions change nothing but still
        // close the keyboard.
        switch (position) {
            case 0:
                // exportType always matches the spinner position for the three handled cases.
                activity.exportType = 0;
                // replace acts on every occurrence in the text, not only on the trailing
                // extension.
                activity.fullPath = activity.pathField.getText().toString();
                // .xlsx must be replaced before .xls: in the other order notes.xlsx would become
                // notes.csvx.
                activity.fullPath = activity.fullPath.replace(".xlsx", ".csv");
                activity.fullPath = activity.fullPath.replace(".xls", ".csv");
                activity.pathField.setText(activity.fullPath);

                activity.pendingName = activity.nameField.getText().toString();
                activity.pendingName = activity.pendingName.replace(".xlsx", ".csv");
                activity.pendingName = activity.pendingName.replace(".xls", ".csv");
                activity.nameField.setText(activity.pendingName);

                activity.lastName = activity.destinationField.getText().toString();
                activity.lastName = activity.lastName.replace(".xlsx", ".csv");
                activity.lastName = activity.lastName.replace(".xls", ".csv");
                activity.destinationField.setText(activity.lastName);
                break;
            case 1:
                activity.exportType = 1;
                activity.fullPath = activity.pathField.getText().toString();
                // Here .xlsx is shortened to .xls first and .csv is then turned into .xls, so
                // notes.xlsx and notes.csv both end as notes.xls.
                activity.fullPath = activity.fullPath.replace(".xlsx", ".xls");
                activity.fullPath = activity.fullPath.replace(".csv", ".xls");
                activity.pathField.setText(activity.fullPath);

                activity.pendingName = activity.nameField.getText().toString();
                activity.pendingName = activity.pendingName.replace(".xlsx", ".xls");
                activity.pendingName = activity.pendingName.replace(".csv", ".xls");
                activity.nameField.setText(activity.pendingName);

                activity.lastName = activity.destinationField.getText().toString();
                activity.lastName = activity.lastName.replace(".xlsx", ".xls");
                activity.lastName = activity.lastName.replace(".csv", ".xls");
                activity.destinationField.setText(activity.lastName);
                break;
            case 2:
                activity.exportType = 2;
                // A name already ending in ".xlsx" keeps it instead of becoming ".xlsxx".
                activity.fullPath = activity.pathField.getText().toString();
                // The optional x in the pattern matches both .xls and .xlsx, so notes.xls becomes
                // notes.xlsx; the plain replace then handles .csv.
                activity.fullPath = activity.fullPath.replaceAll("\\.xlsx?", ".xlsx");
                activity.fullPath = activity.fullPath.replace(".csv", ".xlsx");
                activity.pathField.setText(activity.fullPath);

                activity.pendingName = activity.nameField.getText().toString();
                activity.pendingName = activity.pendingName.replaceAll("\\.xlsx?", ".xlsx");
                activity.pendingName = activity.pendingName.replace(".csv", ".xlsx");
                activity.nameField.setText(activity.pendingName);

                activity.lastName = activity.destinationField.getText().toString();
                activity.lastName = activity.lastName.replaceAll("\\.xlsx?", ".xlsx");
                activity.lastName = activity.lastName.replace(".csv", ".xlsx");
                activity.destinationField.setText(activity.lastName);
                break;
        }

        // hide keyboard!
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Same keyboard closing as for the mode spinner, against all four input fields.
        inputMethodManager.hideSoftInputFromWindow(activity.pathField.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.nameField.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.emailField.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.destinationField.getWindowToken(), 0);
    }

    /**
     * No selection leaves the paths and exportType unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
