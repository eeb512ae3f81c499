package com.telbenex.smstodesktopnotetrial;

import android.widget.RadioGroup;

/**
 * Keeps the repeat code of the checked radio button in the dialog until OK is pressed.
 */
class RepeatCheckListener implements RadioGroup.OnCheckedChangeListener {
    final RepeatDialog dialog;

    RepeatCheckListener(RepeatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.Once)
            dialog.initialRepeat = "O";
        if (checkedId == R.id.After)
            dialog.initialRepeat = "A";
        if (checkedId == R.id.After5)
            dialog.initialRepeat = "5";
        if (checkedId == R.id.After15)
            dialog.initialRepeat = "15";
        if (checkedId == R.id.After30)
            dialog.initialRepeat = "30";
        if (checkedId == R.id.AfterH)
            dialog.initialRepeat = "H";
        if (checkedId == R.id.Daily)
            dialog.initialRepeat = "D";
        if (checkedId == R.id.DailyM)
            dialog.initialRepeat = "WD";
        if (checkedId == R.id.Weekly)
            dialog.initialRepeat = "W";
        if (checkedId == R.id.Monthly)
            dialog.initialRepeat = "M";
        if (checkedId == R.id.Yearly)
            dialog.initialRepeat = "Y";
    }
}
