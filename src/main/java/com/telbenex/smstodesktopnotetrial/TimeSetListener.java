package com.telbenex.smstodesktopnotetrial;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final ReminderActivity activity;

    TimeSetListener(ReminderActivity activity) {
        this.activity = activity;
    }

    /**
     * Fields 11 to 14 are Calendar HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Seconds and
     * milliseconds are zeroed so the time falls exactly on the minute. The date is untouched.
     */
    @Override
    public void onTimeSet(TimePicker picker, int hour, int minute) {
        this.activity.reminder_moment.set(11, hour);
        this.activity.reminder_moment.set(12, minute);
        this.activity.reminder_moment.set(13, 0);
        this.activity.reminder_moment.set(14, 0);
        this.activity.timeButton.setText(this.activity.tf.format(this.activity.reminder_moment.getTime()));
    }
}
