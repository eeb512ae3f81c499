/*
 * Keeps the history list in step with the search box: each finished edit restarts the list's
 * loader, which then queries with the current text.
 */
package com.telbenex.smstodesktopnotetrial;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reloads the history list as the search text changes. HistoryCursorQuery reads the text from
 * HistoryActivity.searchBox itself.
 */
class HistorySearchWatcher implements TextWatcher {
	
	final HistoryActivity activity;
	
	HistorySearchWatcher(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Restarting loader 2 drops any load in progress and runs a new query, so only the latest
		// search text is shown.
		activity.getSupportLoaderManager().restartLoader(2, null, activity.loaderCallbacks);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
