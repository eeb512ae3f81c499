package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * Rewrites the extension in all three path fields to match the chosen format: position 0 is .csv,
 * 1 is .xls, 2 is .xlsx.
 */
class ExtensionSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ExportActivity activity;

    ExtensionSpinnerListener(ExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to 2 change no path and no index but still hide the keyboard.
        switch (position) {
            case 0:
                // extensionIndex always matches the spinner position for the three handled cases.
                activity.extensionIndex = 0;
                // The field is read back first, so text the user typed survives the extension
                // swap.
                activity.csvPath = activity.csvField.getText().toString();
                // ".xlsx" must be replaced before ".xls", otherwise "notes.xlsx" would become
                // "notes.csvx".
                activity.csvPath = activity.csvPath.replace(".xlsx", ".csv");
                activity.csvPath = activity.csvPath.replace(".xls", ".csv");
                activity.csvField.setText(activity.csvPath);

                activity.xlsPath = activity.xlsField.getText().toString();
                activity.xlsPath = activity.xlsPath.replace(".xlsx", ".csv");
                activity.xlsPath = activity.xlsPath.replace(".xls", ".csv");
                activity.xlsField.setText(activity.xlsPath);

                activity.xlsxPath = activity.xlsxField.getText().toString();
                activity.xlsxPath = activity.xlsxPath.replace(".xlsx", ".csv");
                activity.xlsxPath = activity.xlsxPath.replace(".xls", ".csv");
                activity.xlsxField.setText(activity.xlsxPath);
                break;
            case 1:
                activity.extensionIndex = 1;
                // Each field is rewritten, not only the visible one, so switching export mode
                // later shows the same extension.
                activity.csvPath = activity.csvField.getText().toString();
                activity.csvPath = activity.csvPath.replace(".xlsx", ".xls");
                activity.csvPath = activity.csvPath.replace(".csv", ".xls");
                activity.csvField.setText(activity.csvPath);

                activity.xlsPath = activity.xlsField.getText().toString();
                activity.xlsPath = activity.xlsPath.replace(".xlsx", ".xls");
                activity.xlsPath = activity.xlsPath.replace(".csv", ".xls");
                activity.xlsField.setText(activity.xlsPath);

                activity.xlsxPath = activity.xlsxField.getText().toString();
                activity.xlsxPath = activity.xlsxPath.replace(".xlsx", ".xls");
                activity.xlsxPath = activity.xlsxPath.replace(".csv", ".xls");
                activity.xlsxField.setText(activity.xlsxPath);
                break;
            case 2:
                activity.extensionIndex = 2;
                activity.csvPath = activity.csvField.getText().toString();
                activity.csvPath = activity.csvPath.replace(".xls", ".xlsx");
                activity.csvPath = activity.csvPath.replace(".csv", ".xlsx");
                activity.csvField.setText(activity.csvPath);

                activity.xlsPath = activity.xlsField.getText().toString();
                activity.xlsPath = activity.xlsPath.replace(".xls", ".xlsx");
                activity.xlsPath = activity.xlsPath.replace(".csv", ".xlsx");
                activity.xlsField.setText(activity.xlsPath);

                activity.xlsxPath = activity.xlsxField.getText().toString();
                activity.xlsxPath = activity.xlsxPath.replace(".xls", ".xlsx");
                activity.xlsxPath = activity.xlsxPath.replace(".csv", ".xlsx");
                activity.xlsxField.setText(activity.xlsxPath);
                break;
        }

        // hide keyboard!
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any of the four fields may hold focus, so each one is asked to hide the keyboard.
        inputMethodManager.hideSoftInputFromWindow(activity.csvField.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.xlsField.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.emailField.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.xlsxField.getWindowToken(), 0);
    }

    /**
     * No selection leaves the paths and extensionIndex unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
