/*
 * Applies a repeat code chosen for a reminder to the ReminderActivity. It stores the code in
 * reminder_repetition and sets repetitionButton's text to the string resource for that code. It
 * accepts the same eleven codes that RepeatDialog pre-checks.
 */
package com.telbenex.smstodesktopnotetrial;

class RepeatLabelUpdater implements RepeatChangeListener {
    final ReminderActivity activity;

    RepeatLabelUpdater(ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setRepeatType(String repetition) {
        // The code is stored before matching, so an unknown code is kept even though the button
        // text stays unchanged. A null code throws at the first comparison.
        this.activity.reminder_repetition = repetition;
        // Each check compares against the stored field, and the codes are distinct, so at most one
        // setText runs. Example: "WD" matches only its own branch, not the "W" branch.
        if (this.activity.reminder_repetition.equals("A")) {
            this.activity.repetitionButton.setText(this.activity.res.getString(2131034447));
        }
        if (this.activity.reminder_repetition.equals("O")) {
            this.activity.repetitionButton.setText(this.activity.res.getString(2131034446));
        }
        if (this.activity.reminder_repetition.equals("5")) {
            this.activity.repetitionButton.setText(this.activity.res.getString(2131034451));
        }
        if (this.activity.reminder_repetition.equals("15")) {
            this.activity.repetitionButton.setText(this.activity.res.getString(2131034452));
        }
        if (this.activity.reminder_repetition.equals("30")) {
            this.activity.repetitionButton.setText(this.activity.res.getString(2131034453));
        }
        if (this.activity.reminder_repetition.equals("H")) {
            this.activity.repetitionButton.setText(this.activity.res.getString(2131034454));
        }
        if (this.activity.reminder_repetition.equals("D")) {
            this.activity.repetitionButton.setText(this.activity.res.getString(2131034455));
        }
        if (this.activity.reminder_repetition.equals("WD")) {
            this.activity.repetitionButton.setText(this.activity.res.getString(2131034456));
        }
        if (this.activity.reminder_repetition.equals("W")) {
            this.activity.repetitionButton.setText(this.activity.res.getString(2131034457));
        }
        if (this.activity.reminder_repetition.equals("M")) {
            this.activity.repetitionButton.setText(this.activity.res.getString(2131034458));
        }
        if (this.activity.reminder_repetition.equals("Y")) {
            this.activity.repetitionButton.setText(this.activity.res.getString(2131034459));
        }
    }
}
