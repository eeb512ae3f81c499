package com.telbenex.smstodesktopnotetrial;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Tells, under the password fields, whether the confirmation typed so far matches the new password.
 */
class PasswordTextWatcher implements TextWatcher {

        PasswordTextWatcher(SettingsActivity activity, EditText newPassword, EditText confirmPassword,
                TextView strengthText) {
            this.activity = activity;
            this.newPassword = newPassword;
            this.confirmPassword = confirmPassword;
            this.strengthText = strengthText;
        }

        final SettingsActivity activity;
        final EditText newPassword;
        final EditText confirmPassword;
        final TextView strengthText;

        @Override
        public void afterTextChanged(Editable s) {
            if (newPassword.getText().toString().equals(confirmPassword.getText().toString()))
                strengthText.setText(activity.resources.getString(R.string.history_password_match_text));
            else
                strengthText.setText(activity.resources.getString(R.string.history_password_doesnt_match_text));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
