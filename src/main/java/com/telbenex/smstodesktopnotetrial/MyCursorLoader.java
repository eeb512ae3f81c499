/*
 * Follows the usual AsyncTaskLoader cursor pattern. The latest cursor is cached in data, handed
 * out on start, replaced as new loads arrive, and closed when no longer wanted or when the loader
 * resets.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads the history rows with HistoryCursorQuery off the main thread.
 */
class MyCursorLoader extends AsyncTaskLoader<Cursor> {
	
	Cursor data;
	
	MyCursorLoader(Context context) {
		super(context);
	}

	@Override
	public Cursor loadInBackground() {
		return new HistoryCursorQuery(getContext()).queryNotes();
	}

	@Override
	public void deliverResult(Cursor cursor) {
		if (isReset()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		// The old cursor is closed only after the new one is delivered, so the consumer never
		// holds a closed cursor.
		Cursor old = data;
		data = cursor;
		if (isStarted()) {
			super.deliverResult(cursor);
		}
		if (old != null && old != cursor && !old.isClosed()) {
			old.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (data != null) {
			deliverResult(data);
		}
		// A cached cursor is redelivered at once, and a new load runs only when content changed or
		// nothing is cached.
		if (takeContentChanged() || data == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (data != null && !data.isClosed()) {
			data.close();
		}
		data = null;
	}
}
