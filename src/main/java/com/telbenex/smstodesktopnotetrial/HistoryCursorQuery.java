/*
 * Builds and runs the note history query from HistoryActivity's static fields: loaderState filters
 * by SDN_DELETED, searchBox filters names, and retryCount chooses the order. The cursor is stored
 * in HistoryActivity.cursor as well as returned.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.database.Cursor;

public final class HistoryCursorQuery extends CursorSource {
	
	public HistoryCursorQuery(Context c){
		super(c);
	}

	@Override
	public final Cursor queryNotes() {
		// SDN_CREATORANDDATE strips the R.string.you text from the creator and appends the date
		// after a space.
		String q = "SELECT SDN_ID as _id, SDN_NAME, SDN_MEMO, SDN_CREATOR, SDN_CREATEDATE, SDN_CREATEDATEVALUE, replace(SDN_CREATOR, '"+HistoryActivity.res.getString(R.string.you)+"', '') || ' ' || SDN_CREATEDATE as SDN_CREATORANDDATE, SDN_COLOR, SDN_DELETED, SDN_FONTSIZE, SDN_FONTCOLOR"+
				" FROM SMSFDNOTES where SDN_NAME <> '' ";
		String[] args = null;
		
		// State 1 drops notes flagged 'O', 2 keeps only them, and other values add no flag filter.
		if (HistoryActivity.loaderState == 1 ) {
			q += " and SDN_DELETED <> 'O'";
		}
		if (HistoryActivity.loaderState == 2 ) {
			q += " and SDN_DELETED = 'O'";
		} 
		if (HistoryActivity.searchBox.getText().length() > 0) {
			q += " and SDN_NAME like ?";
			// Bound as a parameter, so "milk" becomes "%milk%" for a substring match.
			args = new String[] { "%"+HistoryActivity.searchBox.getText().toString()+"%" };
		}		
		// Even cases sort descending, odd ones ascending; values outside 0 to 7 add no ORDER BY.
		switch (HistoryActivity.retryCount ) {
			case 0 : 
				q += " order by SDN_CREATEDATEVALUE desc";
				break;
			case 1 : 
				q += " order by SDN_CREATEDATEVALUE asc";
				break;
			case 2 : 
				q += " order by SDN_NAME desc";
				break;
			case 3 : 
				q += " order by SDN_NAME asc";
				break;
			case 4 : 
				q += " order by SDN_CREATOR desc, SDN_CREATEDATEVALUE desc";
				break;
			case 5 : 
				q += " order by SDN_CREATOR asc, SDN_CREATEDATEVALUE asc";
				break;
			case 6 : 
				q += " order by 'A' || SDN_COLOR desc";
				break;
			case 7 : 
				q += " order by 'A' || SDN_COLOR asc";
				break;				
		}
		HistoryActivity.cursor = HistoryActivity.database.rawQuery(q, args);
		return HistoryActivity.cursor;
	}
	
}
