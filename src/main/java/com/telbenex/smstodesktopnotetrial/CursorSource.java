/*
 * Gives list screens a shared context and one query method, queryNotes, which each subclass
 * defines.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.database.Cursor;

/**
 * A source of rows for a list screen. Subclasses build the query in queryNotes.
 */
abstract class CursorSource {
	
	final Context context;
	
	CursorSource(Context c){
		this.context = c;
	}

	public abstract Cursor queryNotes();
	
}
