package com.telbenex.smstodesktopnotetrial;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final ReminderActivity activity;

    TimeSetListener(ReminderActivity activity) {
        this.activity = activity;
    }

    /**
     * Seconds and milliseconds are zeroed so the time falls exactly on the minute. The date is
     * untouched.
     */
    @Override
    public void onTimeSet(TimePicker picker, int hour, int minute) {
        this.activity.reminder_moment.set(Calendar.HOUR_OF_DAY, hour);
        this.activity.reminder_moment.set(Calendar.MINUTE, minute);
        this.activity.reminder_moment.set(Calendar.SECOND, 0);
        this.activity.reminder_moment.set(Calendar.MILLISECOND, 0);
        this.activity.timeButton.setText(this.activity.tf.format(this.activity.reminder_moment.getTime()));
    }
}
