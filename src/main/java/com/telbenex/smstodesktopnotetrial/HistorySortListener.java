/*
 * Spinner listener that copies the selected position, 0 to 7, into HistoryActivity.retryCount,
 * which HistoryCursorQuery uses as its sort choice, then restarts loader 2.
 */
package com.telbenex.smstodesktopnotetrial;

import android.view.View;
import android.widget.AdapterView;

class HistorySortListener implements AdapterView.OnItemSelectedListener {
	
	final HistoryActivity activity;
	
	HistorySortListener(HistoryActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Position maps one to one onto the value, so position 3 sorts by name ascending; other
		// positions leave the previous sort in place.
		switch(pos) {
			case 0 : 
				HistoryActivity.retryCount = 0;
				break;
			case 1 : 
				HistoryActivity.retryCount = 1;
				break;
			case 2 : 
				HistoryActivity.retryCount = 2;
				break;
			case 3 : 
				HistoryActivity.retryCount = 3;
				break;		
			case 4 : 
				HistoryActivity.retryCount = 4;
				break;		
			case 5 : 
				HistoryActivity.retryCount = 5;
				break;		
			case 6 : 
				HistoryActivity.retryCount = 6;
				break;						
			case 7 : 
				HistoryActivity.retryCount = 7;
				break;		
		}
		activity.getSupportLoaderManager().restartLoader(2, null, activity.loaderCallbacks);
	}		

	public void onNothingSelected(AdapterView<?> parent) {
	    // Do nothing.
	}
}
