/*
 * Binds each column of a HistoryCursorQuery row to its matching view in a history list item for
 * SimpleCursorAdapter. A branch applies only when both the column name and the view id match;
 * returning true tells the adapter the view is handled, while false leaves it to the adapter's
 * default binding. The color column also tints the parent view, falling back to the activity's
 * colorPref.
 */
package com.telbenex.smstodesktopnotetrial;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

class HistoryViewBinder implements SimpleCursorAdapter.ViewBinder {
	
	final HistoryActivity activity;
	
	HistoryViewBinder(HistoryActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Called by the adapter once per mapped column and view for each row.
	 */
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		// Column names are the aliases from the query, such as _id for SDN_ID.
		String columnName = cursor.getColumnName(columnIndex);
		int viewId = view.getId();
		// The cursor's _id string goes into the idView text unchanged.
		if (columnName.equals("_id") && (viewId == R.id.idView) ) {
			String id = cursor.getString(columnIndex);
			TextView tv = ((TextView) view);
			tv.setText(id);
			return true;
		} else if (columnName.equals("SDN_COLOR") && (viewId == R.id.colorColumn) ) {
			// Values "1" to "6" pick color through color6 for the parent's background; if neither
			// the note value nor colorPref is one of these, the background is left unchanged.
			String color = cursor.getString(columnIndex);
			// the note's own color wins, otherwise the color preference is used
			if (color.equals("1")) {
				((View) view.getParent()).setBackgroundColor(HistoryActivity.res.getColor(R.color.color));
			} else if (color.equals("2")) {
				((View) view.getParent()).setBackgroundColor(HistoryActivity.res.getColor(R.color.color2));					
			} else if (color.equals("3")) {
				((View) view.getParent()).setBackgroundColor(HistoryActivity.res.getColor(R.color.color3));					
			} else if (color.equals("4")) {
				((View) view.getParent()).setBackgroundColor(HistoryActivity.res.getColor(R.color.color4));					
			} else if (color.equals("5")) {
				((View) view.getParent()).setBackgroundColor(HistoryActivity.res.getColor(R.color.color5));					
			} else if (color.equals("6")) {
				((View) view.getParent()).setBackgroundColor(HistoryActivity.res.getColor(R.color.color6));					
			} else if (activity.colorPref.equals("1")) {
				((View) view.getParent()).setBackgroundColor(HistoryActivity.res.getColor(R.color.color));
			} else if (activity.colorPref.equals("2")) {
				((View) view.getParent()).setBackgroundColor(HistoryActivity.res.getColor(R.color.color2));					
			} else if (activity.colorPref.equals("3")) {
				((View) view.getParent()).setBackgroundColor(HistoryActivity.res.getColor(R.color.color3));					
			} else if (activity.colorPref.equals("4")) {
				((View) view.getParent()).setBackgroundColor(HistoryActivity.res.getColor(R.color.color4));					
			} else if (activity.colorPref.equals("5")) {
				((View) view.getParent()).setBackgroundColor(HistoryActivity.res.getColor(R.color.color5));					
			} else if (activity.colorPref.equals("6")) {
				((View) view.getParent()).setBackgroundColor(HistoryActivity.res.getColor(R.color.color6));					
			} 
			TextView tv = ((TextView) view);
			// The raw color value is also written as the view's text.
			tv.setText(color);
			return true;
		} else if (columnName.equals("SDN_NAME") && (viewId == R.id.nameColumn) ) {
			String name = cursor.getString(columnIndex);
			TextView tv = (TextView ) view;
			// Name text is forced to black, as is the creator-and-date text.
			tv.setTextColor(Color.BLACK);
			tv.setText(name);
			return true;
		} else if (columnName.equals("SDN_MEMO") && (viewId == R.id.numberColumn) ) {
			// SDN_MEMO is shown in the view with id numberColumn.
			String number = cursor.getString(columnIndex);
			TextView tv = ((TextView) view);
			tv.setText(number);
			return true;
		} else if (columnName.equals("SDN_CREATOR") && (viewId == R.id.nameColumn2) ) {
			String creator = cursor.getString(columnIndex);
			TextView tv = ((TextView) view);
			tv.setText(creator);
			return true;
		} else if (columnName.equals("SDN_CREATEDATE") && (viewId == R.id.dateColumn) ) {
			String date = cursor.getString(columnIndex);
			TextView tv = ((TextView) view);
			tv.setText(date);
			return true;
		} else if (columnName.equals("SDN_CREATEDATEVALUE") && (viewId == R.id.dateValueColumn) ) {
			String dateValue = cursor.getString(columnIndex);
			TextView tv = ((TextView) view);
			tv.setText(dateValue);
			return true;
		} else if (columnName.equals("SDN_CREATORANDDATE") && (viewId == R.id.nameAndDateView) ) {
			String nameAndDate = cursor.getString(columnIndex);
			TextView tv = ((TextView) view);
			tv.setTextColor(Color.BLACK);
			tv.setText(nameAndDate);
			return true;				
		} else if (columnName.equals("SDN_DELETED") ) {
			// This branch returns true for any view bound to SDN_DELETED, writing nothing unless
			// the id is deletedColumn or nameAndDateColumn.
			String deleted = cursor.getString(columnIndex);
			if (viewId == R.id.deletedColumn) {
				TextView tv = ((TextView) view);
				tv.setText(deleted);
			}
			if (viewId == R.id.nameAndDateColumn) {
				TextView tv = ((TextView) view);
				tv.setTextColor(Color.BLACK);
				// The flag 'O' marks a removed note, which shows the removed2 text in parentheses
				// plus five trailing spaces; any other flag clears the text.
				if (deleted.equals("O")) {
					tv.setText("("+ HistoryActivity.res.getString(R.string.removed2)+ ")" +"     ");
				} else {
					tv.setText("");
				}
			}
			return true;
		} else if (columnName.equals("SDN_FONTSIZE") && (viewId == R.id.fontSize) ) {
			String fontSize = cursor.getString(columnIndex);
			TextView tv = ((TextView) view);
			tv.setText(fontSize);
			return true;
		} else if (columnName.equals("SDN_FONTCOLOR") && (viewId == R.id.fontColor) ) {
			String fontColor = cursor.getString(columnIndex);
			TextView tv = ((TextView) view);
			tv.setText(fontColor);
			return true;
		} else {
			// Any other column and view pair falls back to the adapter's default binding.
			return false;
		}	
	}	

}
