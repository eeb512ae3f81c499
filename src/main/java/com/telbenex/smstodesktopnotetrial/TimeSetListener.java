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
        this.activity.calendar.set(11, hour);
        this.activity.calendar.set(12, minute);
        this.activity.calendar.set(13, 0);
        this.activity.calendar.set(14, 0);
        this.activity.timeButton.setText(this.activity.timeFormat.format(this.activity.calendar.getTime()));
    }
}
