/*
 * Spinner listener that stores the chosen note filter in HistoryActivity.loaderState and restarts
 * the history loader.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;
import android.widget.AdapterView;

class HistoryFilterListener implements AdapterView.OnItemSelectedListener {
	
	final HistoryActivity activity;
	
	HistoryFilterListener(HistoryActivity activity) {
		this.activity = activity;
	}

	// 0: all notes, 1: active notes only, 2: removed notes only
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		switch(pos) {
			case 0 : 
				HistoryActivity.loaderState = 0;
				break;
			case 1 : 
				HistoryActivity.loaderState = 1;
				break;
			case 2 : 
				HistoryActivity.loaderState = 2;
				break;			
		}
		// Restarting loader 2 runs a fresh load through the activity's callbacks, which picks up
		// the new state; positions past 2 leave loaderState unchanged but still reload.
		activity.getSupportLoaderManager().restartLoader(2, null, activity.loaderCallbacks);
	}		

	public void onNothingSelected(AdapterView<?> parent) {
	    // Do nothing.
	}
}
