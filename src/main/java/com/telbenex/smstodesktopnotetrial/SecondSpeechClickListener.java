/*
 * Starts free-form speech recognition for the memo field of the note configuration activity, or
 * shows a toast when no recognizer is installed.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

class SecondSpeechClickListener implements View.OnClickListener {

       SecondSpeechClickListener(ConfigureNoteWidgetActivity activity) {
            this.activity = activity;
        }
        
        final ConfigureNoteWidgetActivity activity;
        
        public void onClick(View v) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            try {
                // Request code 8000 keeps the returned result apart from the message field's 7000
                // request.
                activity.startActivityForResult(intent, 8000);
                // The memo is cleared only after the launch succeeds, so a failed launch keeps its
                // text.
                activity.memoField.setText("");
                
            } catch (ActivityNotFoundException e) {
                Toast t = Toast.makeText(activity.context,
                        activity.resources.getString(R.string.voice_recognition_not_supported),
                        Toast.LENGTH_LONG);
                t.show();
            }
        }

    }
