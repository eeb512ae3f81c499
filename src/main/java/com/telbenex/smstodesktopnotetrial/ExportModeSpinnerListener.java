package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * Switches which export form is visible and keeps each form's text in its saved field across
 * switches.
 */
class ExportModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ExportActivity activity;

    ExportModeSpinnerListener(ExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each case saves the field text into its saved value before the layouts change.
        switch(position){
            case 0:
                activity.exportMode = 0;
                activity.csvPath = activity.csvField.getText().toString();
                activity.csvLayout.setVisibility(View.GONE);
                activity.xlsLayout.setVisibility(View.VISIBLE);
                activity.xlsxLayout.setVisibility(View.GONE);
                break;
            case 1:
                activity.exportMode = 1;
                activity.xlsPath = activity.xlsField.getText().toString();
                activity.xlsEmail = activity.emailField.getText().toString();
                activity.csvLayout.setVisibility(View.VISIBLE);
                activity.xlsLayout.setVisibility(View.GONE);
                activity.xlsxLayout.setVisibility(View.GONE);
                break;
            case 2:
                activity.exportMode = 2;
                activity.xlsxPath = activity.xlsxField.getText().toString();
                activity.csvLayout.setVisibility(View.GONE);
                activity.xlsLayout.setVisibility(View.GONE);
                activity.xlsxLayout.setVisibility(View.VISIBLE);
                break;
        }

        // restore form fields from the saved paths
        switch (activity.exportMode) {
            case 0:
                activity.csvField.setText(activity.csvPath);
                break;
            case 1:
                activity.xlsField.setText(activity.xlsPath);
                activity.emailField.setText(activity.xlsEmail);
                break;
            case 2:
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

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
