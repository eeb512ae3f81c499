/*
 * Updates the note preview on FullscreenActivity when a radio button is chosen: yourRadioButton
 * shows the widget note's name and any other button shows its note text, cut to at most 17
 * characters.
 */
package com.telbenex.smstodesktopnotetrial;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class PreviewRadioListener implements RadioGroup.OnCheckedChangeListener {
    final FullscreenActivity activity;

    PreviewRadioListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup checkedGroup, int checkedId) {
        RadioButton rb = (RadioButton) activity.yourRadioGroup.findViewById(checkedId);

        String noteText;
        if (rb.isChecked() && (rb.getId() == activity.yourRadioButton.getId())) {
            noteText = activity.widgetNote.getName();
        } else {
            noteText = activity.widgetNote.getNote();
        }

        // show max 17 chars or less
        int noteTextLength = 17;
        // Example: a 25-character text shows its first 17 characters, a 5-character text is shown
        // whole, and an empty text skips substring entirely.
        if (noteText.length() < noteTextLength) {
            noteTextLength = noteText.length();
        }
        if (noteTextLength > 0) {
            noteText = noteText.substring(0, noteTextLength);
        }

        activity.noteText.setText(noteText);
    }
}
