/*
 * Copies the date chosen in a date picker into the activity's shared reminder_moment Calendar and
 * leaves its time of day as it was. It then shows the new date on dateButton through the
 * activity's df formatter.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final ReminderActivity activity;

    DateSetListener(ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        this.activity.reminder_moment.set(Calendar.YEAR, year);
        // DatePicker counts months from 0, the same base Calendar.MONTH uses, so the value is
        // passed with no offset.
        this.activity.reminder_moment.set(Calendar.MONTH, month);
        this.activity.reminder_moment.set(Calendar.DAY_OF_MONTH, day);
        this.activity.dateButton.setText(this.activity.df.format(this.activity.reminder_moment.getTime()));
    }
}
