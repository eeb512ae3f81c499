/*
 * Keeps the customize screen's colour preview in step with a spinner. The selected position is
 * stored as the activity's font colour and mapped to a background drawable and preview text.
 * Position 0, and any position above 8, shows popupcolour0 with the letter "A". Position 7 also
 * uses popupcolour0 but with no text, and position 8 uses popupcolour7. This mapping matches the
 * drop-down rows that ColorSpinnerAdapter builds.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;
import android.widget.AdapterView;

class ColorSelectionListener implements AdapterView.OnItemSelectedListener {
        
        ColorSelectionListener(CustomizeActivity activity) {
            this.activity = activity;
        }
        
        final CustomizeActivity activity;

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The raw spinner position is stored, so the order of the spinner items fixes which
            // font colour each number means.
            activity.fontColor = pos;
            if (activity.fontColor == 0) {
                activity.colorPreview.setBackgroundResource(R.drawable.popupcolour0);
                activity.colorPreview.setText("A");
            }
            
            
            if (activity.fontColor == 1) {
                activity.colorPreview.setBackgroundResource(R.drawable.popupcolour1);
                activity.colorPreview.setText("");
            }
            else if (activity.fontColor == 2) {
               activity.colorPreview.setBackgroundResource(R.drawable.popupcolour2);
               activity.colorPreview.setText("");
            }
            else if (activity.fontColor == 3) {
               activity.colorPreview.setBackgroundResource(R.drawable.popupcolour3);
               activity.colorPreview.setText("");
            }
            else if (activity.fontColor == 4) {
               activity.colorPreview.setBackgroundResource(R.drawable.popupcolour4);
               activity.colorPreview.setText("");
            }
            else if (activity.fontColor == 5) {
               activity.colorPreview.setBackgroundResource(R.drawable.popupcolour5);
               activity.colorPreview.setText("");
            }
            else if (activity.fontColor == 6) {
               activity.colorPreview.setBackgroundResource(R.drawable.popupcolour6);
               activity.colorPreview.setText("");
            }
            else if (activity.fontColor == 7) {
               // Position 7 reuses the first drawable, so in the preview only the missing "A"
               // tells it apart from position 0.
               activity.colorPreview.setBackgroundResource(R.drawable.popupcolour0);
               activity.colorPreview.setText("");
            }
            else if (activity.fontColor == 8) {
               activity.colorPreview.setBackgroundResource(R.drawable.popupcolour7);
               activity.colorPreview.setText("");
            }
            else  {
                activity.colorPreview.setBackgroundResource(R.drawable.popupcolour0);
                activity.colorPreview.setText("A");
            }
            
        }

        /**
         * Clearing the selection leaves fontColor and the preview as they were.
         */
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }
