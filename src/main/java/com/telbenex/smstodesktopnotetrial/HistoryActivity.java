/*
 * Shows the notes stored in the SQLite table SMSFDNOTES in a list with filter and sort spinners
 * and a search box, and lets the user put a listed note back onto a home-screen note widget. Rows
 * reach the list through a support LoaderManager whose cursor is swapped into a
 * SimpleCursorAdapter, and each change made to the table here is followed by restartLoader so the
 * list reads it again. Placing a note scans four resizable widget providers in a fixed order and
 * takes the first widget whose stored WidgetNote is missing or has colour "0". It saves the note
 * there, rewrites the matching table row and pushes freshly built RemoteViews. The appearance
 * preferences and the static database handle set up in onCreate are read by every later menu
 * handler, so onCreate must have run first.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/**
 * Serves as its own loader callbacks; the loaderCallbacks field is set to this same instance in
 * onCreate and is what every restartLoader call passes.
 */
public class HistoryActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	
	/**
	 * Set only on the duplicate path when tracing is on, from the long-pressed row's id text, and
	 * then written into the trace line.
	 */
	private int originalNoteId = 0;
	/**
	 * Set to the activity itself in onCreate and null until then; the widget, preference and
	 * database calls all go through it.
	 */
	Context context;
	LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
	/**
	 * Request code used when the export screen is started from the options menu and matched again
	 * in onActivityResult.
	 */
	final static int mExportScreen = 1000;
	/**
	 * Trace lines combine the short date with the long time; the short time format is not used in
	 * the code shown here.
	 */
	DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
	DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
	DateFormat longTimeFormat = DateFormat.getTimeInstance(DateFormat.LONG, Locale.getDefault());
	/**
	 * These defaults are overwritten in onCreate from the shared preferences. There the fallbacks
	 * differ for view mode ("P") and creator display ("DR"), so the values written here only hold
	 * before onCreate runs.
	 */
	String colorPref = "2";
	boolean hideDeleteButton = false;
	String fontSizePref = "25";
	String viewModePref = "E";
	String iconSizePref = "15";
	String creatorDisplayPref = "D";
	String fontTypePref = "F";
	boolean traceEnabled = false;
	RelativeLayout leftButtonLayout;
	RelativeLayout rightButtonLayout;
	LinearLayout listContainer;
	/**
	 * Static fields belong to the class rather than the instance, so a second HistoryActivity's
	 * onCreate replaces the handles seen by the first, and closing them in either one affects
	 * both.
	 */
	static Resources res;
	SimpleCursorAdapter notesAdapter;
	static ListView notesList;
	static EditText searchBox;
	/**
	 * Opened at the end of onCreate and used by the context-menu and options handlers;
	 * BtnExitClick and onDestroy both close it.
	 */
	static SQLiteDatabase database;
	static Cursor cursor;
	
	/**
	 * Closes the shared cursor and database before finishing; onDestroy runs afterwards and calls
	 * close on the same non-null objects again.
	 */
	public void BtnExitClick(View view) {
		if (cursor != null) {
			cursor.close();
		}
		if (database != null) {
			database.close();
		}
		finish();
	}

	/**
	 * Identifies the single loader, both in initLoader and in every restartLoader call, so a
	 * restart replaces the existing query instead of adding a second one.
	 */
	private static final int LOADER_ID = 2;
	
    /**
     * Static counter reset to 0 in onCreate together with retryCount, so each new screen starts
     * from the same loader state.
     */
    static int loaderState = 0;
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    	// Ignores the id and args and returns a new MyCursorLoader each time, so the query it
    	// runs, and any filter or sort, is decided inside that loader.
    	return new MyCursorLoader(context);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    	// Detaches the cursor so the adapter no longer reads one the loader is about to close.
    	notesAdapter.changeCursor(null);
    }
    
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    	// changeCursor also closes the previous cursor, so the old result set is released as each
    	// new load arrives.
    	notesAdapter.changeCursor(data);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the export request code is recognised, and its case does nothing, so returning from
        // the export screen changes nothing here.
        super.onActivityResult(requestCode, resultCode, data);
        
        switch(requestCode) {
            case (mExportScreen) : {
            break;
            }
        }
    }

    /**
     * Static, so these values outlive a single instance; onCreate resets retryCount but leaves
     * filterText as it was.
     */
    static int retryCount = 0;
	static String filterText = "";
	@Override
	public boolean onContextItemSelected(MenuItem item)  {
		// targetView is the list row that was long-pressed; every note field below is taken from
		// the text shown in that row's views, not from a fresh database query.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// The item id is the position the entry had in onCreateContextMenu: 0 places the note on a
		// widget, 1 deletes it for good (that only happens for deleted rows).
		final int id = item.getItemId();
		// This view is bound to SDN_DELETED in onCreate; the text "O" marks a note that is in the
		// deleted state.
		TextView deletedFlagHolder = (TextView) info.targetView
				.findViewById(2131165358);
		
	    // Both id 0 paths need the row's id, name, memo, colour, creator, dates and font settings,
	    // so the views are looked up once here.
	    if (id == 0)  {
	    	TextView Id = (TextView) info.targetView
					.findViewById(2131165349);
	            final TextView name = (TextView) info.targetView
						.findViewById(2131165355);
	            final TextView memo = (TextView) info.targetView
						.findViewById(2131165356);
	            final TextView color = (TextView) info.targetView
						.findViewById(2131165357);
	            final TextView creator = (TextView) info.targetView
						.findViewById(2131165350);
	            final TextView createDate = (TextView) info.targetView
						.findViewById(2131165351);
	            final TextView createDateValue = (TextView) info.targetView
						.findViewById(2131165352);
	            final TextView fontSize = (TextView) info.targetView
						.findViewById(2131165359);
	            final TextView fontColor = (TextView) info.targetView
						.findViewById(2131165360);
	        // Restore path: the history row itself becomes the row of the widget it lands on, so
	        // it leaves the deleted list.
	        if (deletedFlagHolder.getText().equals("O")) { 
	        	// Restore the deleted note on the first free widget
	        	boolean noteFound = false;
	        	// With i starting at 1 and stopping below 5, the loop visits i = 1 to 4, one
	        	// provider class each in the order 2x2, 1x2, 2x1, 1x1; the default case is not
	        	// reached by this loop.
	        	int widgetReviewsCount = 5;
				for (int i = 1; i < widgetReviewsCount; i++) {
					// Once a widget has been filled, noteFound stays true and the rest of the
					// outer and inner loop iterations do nothing.
					if (noteFound == false) {
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
						ComponentName thisWidget = null;
						switch (i) {
						case 1: {
							thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_2x2_resize.class);
							break;
						} case 2: {
							thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x2_resize.class);
							break;
						} case 3: {
							thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_2x1_resize.class);
							break;
						} case 4: {
							thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x1_resize.class);
							break;
						} default: {
							thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x1_resize.class);
							break;
						}
						}
				        // getAppWidgetIds lists the placed instances of this provider; when there
				        // are none the code moves on to the next provider class.
				        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
				        if ((appWidgetIds != null) && (appWidgetIds.length > 0)) {
							for (int appWidgetId : appWidgetIds) {
								if (noteFound == false) {
									WidgetNote note = null;
									// loadNote returns null when nothing is stored for this
									// widget; a blank WidgetNote with colour "0", font size "15"
									// and font colour "0" is then made so the widget counts as
									// free.
									note = WidgetNote.loadNote(context, appWidgetId);
									String noteColor = "0";
									if (note == null) {
										note = new WidgetNote(appWidgetId, "",
												"0", "", "", "", "", "", "", "", "", "15", "0");
									} else {
										noteColor = note.getColor();
									}
									// A widget with color "0" holds no note yet
									if (noteColor.equals("0")) {
										String noteId = Id.getText().toString();
										String noteName = name.getText().toString();
										String noteMemo = memo.getText().toString();
										String noteColor2 = color.getText()
												.toString();
										String noteCreator = creator.getText()
												.toString();
										String noteCreateDate = createDate
												.getText().toString();
										String noteCreateDateValue = createDateValue
												.getText().toString();
										String noteFontSize = fontSize
												.getText().toString();
										String noteFontColor = fontColor
												.getText().toString();
										// The widget's note gets every displayed field of the
										// history row, while all four reminder values are cleared;
										// saveAll then stores it under this widget.
										note.hasSuffix(noteName);
										note.setNote(noteMemo);
										note.setColor(noteColor2);
										note.setCreator(noteCreator);
										note.setCreateDate(noteCreateDate);
										note.setCreateDateValue(noteCreateDateValue);
										note.setReminderType("");
										note.setReminderValue("");
										note.setReminderValue1("");
										note.setReminderValue2("");
										note.setFontSize(noteFontSize);
										note.setFontColor(noteFontColor);
										note.saveAll(context);
										// Order matters: first any row already keyed by the widget
										// id is removed, then the history row is re-keyed to that
										// id, so only one row carries it. Example: history row 57
										// landing on free widget 12 drops row 12, then row 57
										// becomes row 12 with reminders and SDN_DELETED cleared.
										database.delete("SMSFDNOTES", "SDN_ID=" + String.valueOf(appWidgetId), null);
										
							        	ContentValues newValues = new ContentValues();
							        	
							        	newValues.put("SDN_ID", String.valueOf(appWidgetId));
							        	newValues.put("SDN_REMINDERTYPE", "");
							        	newValues.put("SDN_REMINDERVALUE", "");
							        	newValues.put("SDN_REMINDERVALUE1", "");
							        	newValues.put("SDN_REMINDERVALUE2", "");
							        	newValues.put("SDN_DELETED", "");
							        	
							        	String[] updateArgs = {noteId};
							        	database.update("SMSFDNOTES", newValues, "SDN_ID=?", updateArgs);
										// Construct the RemoteViews object
										RemoteViews views = new RemoteViews(
												context.getPackageName(),
												2130903052);

										// And update the text and color fields
										views.setTextViewText(2131165291,
												noteName);
										// The note's own colour "1" to "6" decides: "1" gives
										// white text and "2" to "6" black, each with its own
										// background. Any other value falls back to colorPref with
										// the same mapping, and if that is also outside "1" to "6"
										// the layout's own colours stay. Example: note colour "0"
										// with colorPref "1" gives white text.
										if (noteColor2.equals("1")) {
											views.setInt(2131165291,
													"setTextColor", Color.WHITE);
											views.setInt(2131165288,
													"setTextColor", Color.WHITE);
											views.setInt(
													2131165322,
													"setTextColor", Color.WHITE);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099677);
										} else if (noteColor2.equals("2")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099678);
										} else if (noteColor2.equals("3")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099679);
										} else if (noteColor2.equals("4")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099680);
										} else if (noteColor2.equals("5")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099681);
										} else if (noteColor2.equals("6")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099682);
										} else if (colorPref.equals("1")) {
											views.setInt(2131165291,
													"setTextColor", Color.WHITE);
											views.setInt(2131165288,
													"setTextColor", Color.WHITE);
											views.setInt(
													2131165322,
													"setTextColor", Color.WHITE);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099677);
										} else if (colorPref.equals("2")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099678);
										} else if (colorPref.equals("3")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099679);
										} else if (colorPref.equals("4")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099680);
										} else if (colorPref.equals("5")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099681);
										} else if (colorPref.equals("6")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099682);
										}

										// Construct an Intent object includes
										// appWidgetId
										Intent deleteIntent = new Intent(
												context,
												DeleteCurrentNoteWidgetModel.class);
										// The extra carries note.suffixId; setData puts the
										// intent's own URI, extras included, into its data.
										// PendingIntents match on data but not on extras, so
										// without it the request code 0 would make all widgets
										// share one PendingIntent and FLAG_UPDATE_CURRENT would
										// overwrite the other widgets' extras.
										deleteIntent.putExtra(
												"appWidgetId",
												note.suffixId);
										deleteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
										deleteIntent.setData(Uri
												.parse(deleteIntent.toUri(Intent.URI_INTENT_SCHEME)));
										views.setOnClickPendingIntent(
												2131165323,
												PendingIntent.getActivity(
														context,
														0,
														deleteIntent,
														PendingIntent.FLAG_UPDATE_CURRENT));
										
										// Construct an Intent object includes
										// appWidgetId
										Intent previewIntent;
										// View mode "E" opens FullscreenActivity with CLEAR_TASK;
										// any other mode opens ConfigureNoteWidgetActivity with
										// CLEAR_TOP.
										if (viewModePref.equals("E")) {
											previewIntent = new Intent(context,
													FullscreenActivity.class);
										} else {
											previewIntent = new Intent(context,
													ConfigureNoteWidgetActivity.class);
										}
										previewIntent.putExtra("appWidgetId", 
												note.suffixId);
										if (viewModePref.equals("E")) {
											previewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
										} else {
											previewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										}
										previewIntent.setData(Uri
												.parse(previewIntent.toUri(Intent.URI_INTENT_SCHEME)));
										views.setOnClickPendingIntent(
												2131165319,
												PendingIntent.getActivity(
														context,
														0,
														previewIntent,
														PendingIntent.FLAG_UPDATE_CURRENT));
										// Construct an Intent object includes
										// appWidgetId
										Intent configIntent = new Intent(
												context,
												ConfigureNoteWidgetActivity.class);
										configIntent.putExtra(
												"appWidgetId",
												note.suffixId);
										configIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										configIntent.setData(Uri
												.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));
										// The configure intent is attached to the same view that
										// received the background resource above, so tapping the
										// note body opens the configure screen.
										views.setOnClickPendingIntent(
												2131165318,
												PendingIntent.getActivity(
														context,
														0,
														configIntent,
														PendingIntent.FLAG_UPDATE_CURRENT));
										
										
										// When hideDeleteButton is true nothing is set here, so
										// the button keeps whatever visibility the layout gives
										// it.
										if (hideDeleteButton == false) {
											views.setInt(2131165323, "setVisibility", View.VISIBLE);
										}
										// fontSizePref picks one of four delete-button images:
										// "45", "35" and "25" each have their own, and any other
										// value gets the fourth.
										if (fontSizePref.equals("45")) {
											views.setImageViewResource(
													2131165323,
													2130837544);
										} else if (fontSizePref.equals("35")) {
											views.setImageViewResource(
													2131165323,
													2130837545);
										} else if (fontSizePref.equals("25")) {
											views.setImageViewResource(
													2131165323,
													2130837546);
										} else {
											views.setImageViewResource(
													2131165323,
													2130837547);
										}
										// iconSizePref picks the image size group and viewModePref
										// the image set. Modes "E" and "P" set an image and show
										// the preview button; any other mode hides it. Example:
										// the default icon size "15" with mode "P" lands in the
										// final else and uses the last "P" image.
										if (iconSizePref.equals("45")) {
											if (viewModePref.equals("E")) {
												views.setImageViewResource(
														2131165319,
														2130837552);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else if (viewModePref.equals("P")) {
												views.setImageViewResource(
														2131165319,
														2130837576);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else {
												views.setInt(2131165319, "setVisibility", View.GONE);
											}
										} else if (iconSizePref.equals("35")) {
											if (viewModePref.equals("E")) {
												views.setImageViewResource(
														2131165319,
														2130837553);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else if (viewModePref.equals("P")) {
												views.setImageViewResource(
														2131165319,
														2130837577);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else {
												views.setInt(2131165319, "setVisibility", View.GONE);
											}
										} else if (iconSizePref.equals("25")) {
											if (viewModePref.equals("E")) {
												views.setImageViewResource(
														2131165319,
														2130837554);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else if (viewModePref.equals("P")) {
												views.setImageViewResource(
														2131165319,
														2130837578);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else {
												views.setInt(2131165319, "setVisibility", View.GONE);
											}
										} else {
											if (viewModePref.equals("E")) {
												views.setImageViewResource(
														2131165319,
														2130837555);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else if (viewModePref.equals("P")) {
												views.setImageViewResource(
														2131165319,
														2130837579);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else {
												views.setInt(2131165319, "setVisibility", View.GONE);
											}
										}
										// Creator line: "N" or any unknown value gives "", "CA"
										// the creator, and "DA" the creator, a space and the date.
										// "CR" and "DR" treat a creator equal to one resource
										// string as absent. Example: "DR" with creator C and date
										// D gives "C D", or just "D" for that creator.
										String creatorString = "";
										if (creatorDisplayPref.equals("N") == false) {
											if (creatorDisplayPref.equals("CR")) {
												if (noteCreator.equals(res.getString(2131034145))) {
													creatorString = "";
												} else {
													creatorString = noteCreator;
												}
											}
											if (creatorDisplayPref.equals("DR")) {
												if (noteCreator.equals(res.getString(2131034145))) {
													creatorString = noteCreateDate;
												} else {
													creatorString = noteCreator + " " + noteCreateDate;
												}
											}
											if (creatorDisplayPref.equals("CA")) {
												creatorString = noteCreator;
											}
											if (creatorDisplayPref.equals("DA")) {
												creatorString = noteCreator + " " + noteCreateDate;
											}
										}
										views.setTextViewText(
												2131165288,
												creatorString);
										// The font size text is parsed as a whole number;
										// non-numeric text makes parseInt throw here, after the
										// note and table row are already saved but before the
										// widget view is pushed.
										views.setFloat(2131165291, 
												"setTextSize", Integer.parseInt(noteFontSize));
										// Font colour 1 to 6 picks its own colour resource. Value
										// 7 gives the same one as the colour-"1" fallback and 8
										// the same as the other fallback. 0 or any other number
										// falls back on the widget note's colour: "1" gives the
										// first fallback and any other value the second.
										int textColor;
										int fontColorInt = Integer.parseInt(noteFontColor);
										if (fontColorInt == 0) {
											if (Integer.parseInt(note.getColor()) == 1) {
												textColor = res.getColor(2131099683);
											} else {
												textColor = res.getColor(2131099684);
											}
										} else if (fontColorInt == 1) {
											textColor = res.getColor(2131099677);
										} else if (fontColorInt == 2) {
											textColor = res.getColor(2131099678);
										} else if (fontColorInt == 3) {
											textColor = res.getColor(2131099679);
										} else if (fontColorInt == 4) {
											textColor = res.getColor(2131099680);
										} else if (fontColorInt == 5) {
											textColor = res.getColor(2131099681);
										} else if (fontColorInt == 6) {
											textColor = res.getColor(2131099682);
										} else if (fontColorInt == 7) {
											textColor = res.getColor(2131099683);
										} else if (fontColorInt == 8) {
											textColor = res.getColor(2131099684);
										} else {
											if (Integer.parseInt(note.getColor()) == 1) {
												textColor = res.getColor(2131099683);
											} else {
												textColor = res.getColor(2131099684);
											}
										}
										views.setInt(2131165291,
												"setTextColor", textColor);
										// Instruct the widget manager to update
										// the widget
										appWidgetManager.updateAppWidget(
												appWidgetId, views);
										
										// Stops the search so the note lands on one widget only.
										noteFound = true;
									}
								}
							}
				        }
					}
				}
				// The short toast confirms the restore; the long one is shown when none of the
				// four providers had a free widget.
				if (noteFound == true) {
					Toast.makeText(HistoryActivity.this, res.getString(2131034496), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HistoryActivity.this, res.getString(2131034497), Toast.LENGTH_LONG).show();
				}
	        }
	        else { //if not deleted
	        	// Duplicate the note onto the first free widget
	        	boolean noteFound = false;
	        	// Duplicate path: the same widget search, but the long-pressed row is left as it
	        	// is and the widget gets its own row, written by update or insert.
	        	int widgetReviewsCount = 5;
				for (int i = 1; i < widgetReviewsCount; i++) {
					if (noteFound == false) {
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
						ComponentName thisWidget = null;
						switch (i) {
						case 1: {
							thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_2x2_resize.class);
							break;
						} case 2: {
							thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x2_resize.class);
							break;
						} case 3: {
							thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_2x1_resize.class);
							break;
						} case 4: {
							thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x1_resize.class);
							break;
						} default: {
							thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x1_resize.class);
							break;
						}
						}
				        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
				        if ((appWidgetIds != null) && (appWidgetIds.length > 0)) {
							for (int appWidgetId : appWidgetIds) {
								if (noteFound == false) {
									WidgetNote note = null;
									note = WidgetNote.loadNote(context, appWidgetId);
									String noteColor = "0";
									if (note == null) {
										note = new WidgetNote(appWidgetId, "",
												"0", "", "", "", "", "", "", "", "", "15", "0");
									} else {
										noteColor = note.getColor();
									}
									// As in the restore path, only a widget whose stored colour is
									// "0" is taken.
									if (noteColor.equals("0")) {
										String noteName = name.getText().toString();
										String noteMemo = memo.getText().toString();
										String noteColor2 = color.getText()
												.toString();
										String noteCreator = creator.getText()
												.toString();
										String noteCreateDate = createDate
												.getText().toString();
										String noteCreateDateValue = createDateValue
												.getText().toString();
										String noteFontSize = fontSize
												.getText().toString();
										String noteFontColor = fontColor
												.getText().toString();
										
										note.hasSuffix(noteName);
										note.setNote(noteMemo);
										note.setColor(noteColor2);
										note.setCreator(noteCreator);
										note.setCreateDate(noteCreateDate);
										note.setCreateDateValue(noteCreateDateValue);
										note.setReminderType("");
										note.setReminderValue("");
										note.setReminderValue1("");
										note.setReminderValue2("");
										note.setFontSize(noteFontSize);
										note.setFontColor(noteFontColor);
										note.saveAll(context);
										
										
							        	// COUNT(*) yields a single row, so the loop reads one
							        	// value; count is greater than 0 when a row keyed by this
							        	// widget id already exists.
							        	Cursor cursor1 = database.rawQuery("SELECT COUNT(*) AS COUNT_SDN FROM SMSFDNOTES WHERE SDN_ID = '" + String.valueOf(appWidgetId) + "'", null);
						        		int count = 0;
						     	        if (cursor1.moveToFirst()) {
						     	        	do {
							     	        	count = cursor1.getInt(0);
						     	        	} while (cursor1.moveToNext());
						     	        }
						     	       cursor1.close();
										
							        	// Every column except SDN_ID is set, so an existing row is
							        	// overwritten in full, including clearing the font path
							        	// and both image columns.
							        	ContentValues values = new ContentValues();
							        	
							        	values.put("SDN_NAME", noteName);
							        	values.put("SDN_COLOR", noteColor2);
							        	values.put("SDN_MEMO", noteMemo);
							        	values.put("SDN_CREATOR", noteCreator);
							        	values.put("SDN_CREATEDATE", noteCreateDate);
							        	values.put("SDN_CREATEDATEVALUE", noteCreateDateValue);
							        	values.put("SDN_REMINDERTYPE", "");
							        	values.put("SDN_REMINDERVALUE", "");
							        	values.put("SDN_REMINDERVALUE1", "");
							        	values.put("SDN_REMINDERVALUE2", "");
							        	values.put("SDN_FONTPATH", "");
							        	values.put("SDN_FONTSIZE", noteFontSize);
							        	values.put("SDN_FONTCOLOR", noteFontColor);
							        	values.put("SDN_BACKGROUNDIMAGE", "");
							        	values.put("SDN_MAINIMAGE", "");
							        	values.put("SDN_DELETED", "");
							        	
							        	// An existing row is updated in place; otherwise SDN_ID is
							        	// added only for the insert, since the update finds its
							        	// row through the where clause.
							        	if (count > 0) {
							        		String[] updateArgs = {String.valueOf(appWidgetId)};
							        		database.update("SMSFDNOTES", values, "SDN_ID=?", updateArgs);
							        	} else {
							        		//Create the note
								        	values.put("SDN_ID", String.valueOf(appWidgetId));
								        	database.insert("SMSFDNOTES", null, values);
							        	}
							        	
							        	// Tracing reads the whole trace file, adds a header when
							        	// there was nothing to read, appends one line and writes
							        	// the whole text back. Example line: short date, long
							        	// time, the epoch milliseconds in brackets, then
							        	// "Duplicate of #57 - " and the note name.
							        	if (traceEnabled == true) {
							        		String content = "";
											StringWriter sw = new StringWriter();
											PrintWriter pw = new PrintWriter(sw);
											try {
												// A missing file makes readFileText throw
												// FileNotFoundException, which this IOException
												// catch swallows, leaving content empty so the
												// header line is written.
												content = readFileText(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt");
											} catch(IOException e){}
											Date currentDateTime = new Date();
											// print, not println, because readFileText already
											// ends each line, the last one included, with the line
											// separator.
											if (content.length() > 0) {
												pw.print(content);
											} else {
												pw.println(dateFormat.format(currentDateTime) + " " + longTimeFormat.format(currentDateTime) + " (" + currentDateTime.getTime() + ") - " + "Trace for SmstoDesktopNotes begins...\n");
											}
											// The row's id text is parsed as a whole number; text
											// that is not numeric makes parseInt throw at this
											// point.
											originalNoteId = Integer.parseInt(Id.getText().toString());
											pw.println(dateFormat.format(currentDateTime) + " " + longTimeFormat.format(currentDateTime) + " (" + currentDateTime.getTime() + ") - " + "Duplicate of #" + originalNoteId + " - " + noteName);
						        	    	if (sw.toString().length() > 0) {
												try {
													// mkdirs creates the folder first so the FileWriter
													// does not fail on a missing directory; FileWriter
													// without append truncates the file, which is why
													// the old content was copied into the buffer
													// beforehand.
													String path2 = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt";
														(new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/")).mkdirs();
													FileWriter out = new FileWriter(path2);
													out.write(sw.toString());
													out.close();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}	
						        	    }
										// Construct the RemoteViews object
										RemoteViews views = new RemoteViews(
												context.getPackageName(),
												2130903052);

										// And update the text and color fields
										views.setTextViewText(2131165291,
												noteName);
										// Same colour mapping as in the restore path: the note's
										// colour "1" to "6" first, then colorPref, otherwise the
										// layout's colours.
										if (noteColor2.equals("1")) {
											views.setInt(2131165291,
													"setTextColor", Color.WHITE);
											views.setInt(2131165288,
													"setTextColor", Color.WHITE);
											views.setInt(
													2131165322,
													"setTextColor", Color.WHITE);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099677);
										} else if (noteColor2.equals("2")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099678);
										} else if (noteColor2.equals("3")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099679);
										} else if (noteColor2.equals("4")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099680);
										} else if (noteColor2.equals("5")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099681);
										} else if (noteColor2.equals("6")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099682);
										} else if (colorPref.equals("1")) {
											views.setInt(2131165291,
													"setTextColor", Color.WHITE);
											views.setInt(2131165288,
													"setTextColor", Color.WHITE);
											views.setInt(
													2131165322,
													"setTextColor", Color.WHITE);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099677);
										} else if (colorPref.equals("2")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099678);
										} else if (colorPref.equals("3")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099679);
										} else if (colorPref.equals("4")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099680);
										} else if (colorPref.equals("5")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099681);
										} else if (colorPref.equals("6")) {
											views.setInt(2131165291,
													"setTextColor", Color.BLACK);
											views.setInt(2131165288,
													"setTextColor", Color.BLACK);
											views.setInt(
													2131165322,
													"setTextColor", Color.BLACK);
											views.setInt(2131165318,
													"setBackgroundResource",
													2131099682);
										}

										// Construct an Intent object includes
										// appWidgetId
										Intent deleteIntent = new Intent(
												context,
												DeleteCurrentNoteWidgetModel.class);
										// As above, the intent's own URI as data keeps each
										// widget's PendingIntent separate.
										deleteIntent.putExtra(
												"appWidgetId",
												note.suffixId);
										deleteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
										deleteIntent.setData(Uri
												.parse(deleteIntent.toUri(Intent.URI_INTENT_SCHEME)));
										views.setOnClickPendingIntent(
												2131165323,
												PendingIntent.getActivity(
														context,
														0,
														deleteIntent,
														PendingIntent.FLAG_UPDATE_CURRENT));
										
										// Construct an Intent object includes
										// appWidgetId
										Intent previewIntent;
										if (viewModePref.equals("E")) {
											previewIntent = new Intent(context,
													FullscreenActivity.class);
										} else {
											previewIntent = new Intent(context,
													ConfigureNoteWidgetActivity.class);
										}
										previewIntent.putExtra("appWidgetId", 
												note.suffixId);
										if (viewModePref.equals("E")) {
											previewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
										} else {
											previewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										}
										previewIntent.setData(Uri
												.parse(previewIntent.toUri(Intent.URI_INTENT_SCHEME)));
										views.setOnClickPendingIntent(
												2131165319,
												PendingIntent.getActivity(
														context,
														0,
														previewIntent,
														PendingIntent.FLAG_UPDATE_CURRENT));
										// Construct an Intent object includes
										// appWidgetId
										Intent configIntent = new Intent(
												context,
												ConfigureNoteWidgetActivity.class);
										configIntent.putExtra(
												"appWidgetId",
												note.suffixId);
										configIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										configIntent.setData(Uri
												.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));
										views.setOnClickPendingIntent(
												2131165318,
												PendingIntent.getActivity(
														context,
														0,
														configIntent,
														PendingIntent.FLAG_UPDATE_CURRENT));
										
										
										if (hideDeleteButton == false) {
											views.setInt(2131165323, "setVisibility", View.VISIBLE);
										}
										// Same delete-button image choice by fontSizePref as in
										// the restore path.
										if (fontSizePref.equals("45")) {
											views.setImageViewResource(
													2131165323,
													2130837544);
										} else if (fontSizePref.equals("35")) {
											views.setImageViewResource(
													2131165323,
													2130837545);
										} else if (fontSizePref.equals("25")) {
											views.setImageViewResource(
													2131165323,
													2130837546);
										} else {
											views.setImageViewResource(
													2131165323,
													2130837547);
										}
										// Same preview-button choice by iconSizePref and
										// viewModePref as in the restore path.
										if (iconSizePref.equals("45")) {
											if (viewModePref.equals("E")) {
												views.setImageViewResource(
														2131165319,
														2130837552);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else if (viewModePref.equals("P")) {
												views.setImageViewResource(
														2131165319,
														2130837576);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else {
												views.setInt(2131165319, "setVisibility", View.GONE);
											}
										} else if (iconSizePref.equals("35")) {
											if (viewModePref.equals("E")) {
												views.setImageViewResource(
														2131165319,
														2130837553);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else if (viewModePref.equals("P")) {
												views.setImageViewResource(
														2131165319,
														2130837577);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else {
												views.setInt(2131165319, "setVisibility", View.GONE);
											}
										} else if (iconSizePref.equals("25")) {
											if (viewModePref.equals("E")) {
												views.setImageViewResource(
														2131165319,
														2130837554);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else if (viewModePref.equals("P")) {
												views.setImageViewResource(
														2131165319,
														2130837578);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else {
												views.setInt(2131165319, "setVisibility", View.GONE);
											}
										} else {
											if (viewModePref.equals("E")) {
												views.setImageViewResource(
														2131165319,
														2130837555);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else if (viewModePref.equals("P")) {
												views.setImageViewResource(
														2131165319,
														2130837579);
												views.setInt(2131165319, "setVisibility", View.VISIBLE);
											} else {
												views.setInt(2131165319, "setVisibility", View.GONE);
											}
										}
										// Same creator-line rules as in the restore path, built
										// from the long-pressed row's creator and date text.
										String creatorString = "";
										if (creatorDisplayPref.equals("N") == false) {
											if (creatorDisplayPref.equals("CR")) {
												if (noteCreator.equals(res.getString(2131034145))) {
													creatorString = "";
												} else {
													creatorString = noteCreator;
												}
											}
											if (creatorDisplayPref.equals("DR")) {
												if (noteCreator.equals(res.getString(2131034145))) {
													creatorString = noteCreateDate;
												} else {
													creatorString = noteCreator + " " + noteCreateDate;
												}
											}
											if (creatorDisplayPref.equals("CA")) {
												creatorString = noteCreator;
											}
											if (creatorDisplayPref.equals("DA")) {
												creatorString = noteCreator + " " + noteCreateDate;
											}
										}
										views.setTextViewText(
												2131165288,
												creatorString);
										views.setFloat(2131165291, 
												"setTextSize", Integer.parseInt(noteFontSize));
										// Same font colour mapping as in the restore path, with
										// the widget note's colour as the fallback.
										int textColor;
										int fontColorInt = Integer.parseInt(noteFontColor);
										if (fontColorInt == 0) {
											if (Integer.parseInt(note.getColor()) == 1) {
												textColor = res.getColor(2131099683);
											} else {
												textColor = res.getColor(2131099684);
											}
										} else if (fontColorInt == 1) {
											textColor = res.getColor(2131099677);
										} else if (fontColorInt == 2) {
											textColor = res.getColor(2131099678);
										} else if (fontColorInt == 3) {
											textColor = res.getColor(2131099679);
										} else if (fontColorInt == 4) {
											textColor = res.getColor(2131099680);
										} else if (fontColorInt == 5) {
											textColor = res.getColor(2131099681);
										} else if (fontColorInt == 6) {
											textColor = res.getColor(2131099682);
										} else if (fontColorInt == 7) {
											textColor = res.getColor(2131099683);
										} else if (fontColorInt == 8) {
											textColor = res.getColor(2131099684);
										} else {
											if (Integer.parseInt(note.getColor()) == 1) {
												textColor = res.getColor(2131099683);
											} else {
												textColor = res.getColor(2131099684);
											}
										}
										views.setInt(2131165291,
												"setTextColor", textColor);
										// Instruct the widget manager to update
										// the widget
										appWidgetManager.updateAppWidget(
												appWidgetId, views);
										
										noteFound = true;
									}
								}
							}
				        }
					}
				}
				// The short toast confirms the duplicate; the long one says no free widget was
				// found.
				if (noteFound == true) {
					Toast.makeText(HistoryActivity.this, res.getString(2131034498), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HistoryActivity.this, res.getString(2131034499), Toast.LENGTH_LONG).show();
				}
	        }
	    }
	    // Permanent delete runs only for rows flagged "O"; for a live note this item does nothing
	    // apart from the reload below.
	    if (id == 1) {
	        if (deletedFlagHolder.getText().equals("O")) {
				TextView deletedName = (TextView) info.targetView
						.findViewById(2131165349);
	        	String noteId = deletedName.getText().toString();
	        	// The row's id text goes in as a bound argument, so only the row with exactly that
	        	// SDN_ID is removed.
	        	database.delete("SMSFDNOTES", "SDN_ID=?", new String[] {noteId});
	        	Toast.makeText(HistoryActivity.this, res.getString(2131034503), Toast.LENGTH_SHORT).show();
	        }
	    }
	    
	    // re-initialize loader
	    LoaderManager loaderManager = getSupportLoaderManager();
	    // Reloads after every context action, even when nothing changed, so the list reflects
	    // restored, duplicated or deleted rows.
	    loaderManager.restartLoader(LOADER_ID, null, loaderCallbacks);
		return true;
	}

	/**
	 * Built at field initialisation with this activity and attached to the search box in onCreate.
	 */
	protected TextWatcher searchWatcher = new HistorySearchWatcher(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: res and context are set before anything reads them, the adapter exists
		// before the loader can deliver a cursor, and the database is opened last.
		super.onCreate(savedInstanceState);		
		setContentView(2130903050);

		res = getResources();
		context = HistoryActivity.this;
		loaderCallbacks = this;
		// Trial period check
	  	 java.util.Calendar temp = java.util.Calendar.getInstance();
	  	 // Compares the current time with a fixed instant given in epoch milliseconds;
	  	 // Calendar.compareTo returns 1 when now is later. finish() only schedules the close, so
	  	 // the rest of onCreate still runs.
	  	 long time = 1567241517822L;
	  	 temp.setTimeInMillis(time);
		if (java.util.Calendar.getInstance().compareTo(temp) == 1) {
			Toast.makeText(HistoryActivity.this, res.getString(2131034599), Toast.LENGTH_LONG).show();
			finish();
		}
		// Each preference key comes from a string resource; the second argument is the value used
		// when the preference was never saved.
		SharedPreferences values = PreferenceManager.getDefaultSharedPreferences(context);
		colorPref = values.getString(res.getString(2131034302), "2");
		hideDeleteButton = values.getBoolean(res.getString(2131034316), false);
		fontSizePref = values.getString(res.getString(2131034328), "25");
		viewModePref = values.getString(res.getString(2131034319), "P");
		iconSizePref = values.getString(res.getString(2131034325), "15");
		creatorDisplayPref = values.getString(res.getString(2131034401), "DR");
		fontTypePref = values.getString(res.getString(2131034223), "F");
		traceEnabled = values.getBoolean(res.getString(2131034358), false);

		final Spinner spFilter = (Spinner) findViewById(2131165301);
		final Spinner spSort = (Spinner) findViewById(2131165303);
		notesList = (ListView) findViewById(2131165309);
		searchBox = (EditText) findViewById(2131165305);
		leftButtonLayout = (RelativeLayout) findViewById(2131165299); 
		rightButtonLayout = (RelativeLayout) findViewById(2131165297);
		listContainer = (LinearLayout) findViewById(2131165308);
		
 		// Both button layouts get listeners holding this activity; what they change is decided in
 		// those listener classes.
 		leftButtonLayout.setOnClickListener(new ShowSearchClickListener(this));
 		rightButtonLayout.setOnClickListener(new HideSearchClickListener(this));
		// dataColumns and viewIDs pair by position, so both arrays must keep the same length and
		// order. "_id" is required by the cursor adapter. SDN_DELETED feeds two views; the one in
		// ninth place is where the context menu reads "O".
		String[] dataColumns = { "_id", "SDN_NAME", "SDN_MEMO", "SDN_CREATOR", "SDN_CREATEDATE", "SDN_CREATEDATEVALUE", "SDN_CREATORANDDATE", "SDN_COLOR", "SDN_DELETED", "SDN_DELETED", "SDN_FONTSIZE", "SDN_FONTCOLOR" };
		int[] viewIDs = { 2131165349, 2131165355, 2131165356, 2131165350, 2131165351, 2131165352, 2131165354, 2131165357, 2131165358, 2131165353, 2131165359, 2131165360 };

		// Create the adapter
		notesAdapter = new SimpleCursorAdapter(HistoryActivity.this, // context
				2130903057, // layout
				null, // cursor (set to null)
				dataColumns, // dataColumns
				viewIDs); // viewIDs

		// The view binder receives this activity and is consulted for each bound column before the
		// adapter's own text binding.
		notesAdapter.setViewBinder(new HistoryViewBinder(this));
		
		// Associate the adapter with the ListView
		notesList.setAdapter(notesAdapter);
		
		// Start the history loader with the spinners' first choices: all notes, newest first
		loaderState = 0;
		// initLoader reuses an existing loader with this id when there is one, for example after a
		// configuration change, and otherwise calls onCreateLoader.
		retryCount = 0;
		LoaderManager loaderManager = getSupportLoaderManager();
		loaderManager.initLoader(LOADER_ID, null, this);

		// Create an adapter from our Spinner XML array
		ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter
				.createFromResource(this, 2131361822,
						android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		filterAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spFilter.setAdapter(filterAdapter);
		
		// The sort spinner is filled from its own array resource the same way as the filter
		// spinner.
		ArrayAdapter<CharSequence> sortAdapter = ArrayAdapter
				.createFromResource(this, 2131361823,
						android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		sortAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spSort.setAdapter(sortAdapter);

		// Both spinner listeners get this activity; how a selection changes the list is decided
		// inside those listener classes.
		spFilter.setOnItemSelectedListener(new HistoryFilterListener(this));
		
		spSort.setOnItemSelectedListener(new HistorySortListener(this));
	    
 		searchBox.addTextChangedListener(searchWatcher);
 		
		// Opens or creates the database file under the app's private storage; the handle is static
		// and serves all the handlers below until onDestroy closes it.
		database = context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		database.setVersion(1);
		database.setLocale(Locale.getDefault());
		database.setLockingEnabled(true);
		// Registering the list makes a long press on a row call onCreateContextMenu with that
		// row's info.
		registerForContextMenu(notesList);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// Menu entries come from one of two string arrays, chosen by the row's deleted flag; each
		// entry's id is its index, which is what onContextItemSelected compares against 0 and 1.
		if (v.getId() == 2131165309) {
			menu.setHeaderTitle(res.getString(2131034490));
			String[] menuItems = {};
			AdapterContextMenuInfo info11 = (AdapterContextMenuInfo) menuInfo;
			TextView exampleTxtView = (TextView) info11.targetView
					.findViewById(2131165358);
			if (exampleTxtView.getText().equals("O")) {
				menuItems = getResources().getStringArray(
						2131361824);
			} else {
				menuItems = getResources().getStringArray(
						2131361825);
			}
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);	
			}	
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item ids are Menu.FIRST, FIRST + 1 and FIRST + 2, which onOptionsItemSelected checks:
		// purge deleted, export, restore all deleted.
		MenuItem item = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE,
				res.getString(2131034484));
		item.setIcon(2130837510);

		MenuItem item1 = menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST,
				res.getString(2131034486));
		item1.setIcon(2130837561);
		
		MenuItem item2 = menu.add(Menu.NONE, Menu.FIRST + 2, Menu.FIRST,
				res.getString(2131034487));
		item2.setIcon(2130837606);
		
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
		}
		if (database != null) {
			database.close();
		}
	}
	
	/**
	 * Reads the file line by line and appends the platform line separator after each, the last
	 * line included. The FileReader is created before the try, so a missing file throws
	 * FileNotFoundException at that point; once reading starts, the finally closes the scanner.
	 */
	private String readFileText(String filePath) throws FileNotFoundException {
		File f = new File(filePath);
		StringBuilder text= new StringBuilder((int)f.length());
		Scanner scanner = new Scanner(new BufferedReader(new FileReader(f)));
		String lineSeparator = System.getProperty("line.separator");

		try {
		    while(scanner.hasNextLine()) {        
		        text.append(scanner.nextLine() + lineSeparator);
		    }
		    return text.toString();
		} finally{
		    scanner.close();
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    // Removes every row flagged "O" at once, then reloads the list and confirms with a toast.
	    if (item.getItemId() == Menu.FIRST) {
			database.delete("SMSFDNOTES", "SDN_DELETED = 'O'", null);
		    LoaderManager loaderManager = getSupportLoaderManager();
		    loaderManager.restartLoader(LOADER_ID, null, loaderCallbacks);
			Toast.makeText(HistoryActivity.this, res.getString(2131034485), Toast.LENGTH_SHORT).show();
			
	    } else if (item.getItemId() == Menu.FIRST + 1) {
	    	// The export screen is addressed by class name and started for a result with
	    	// mExportScreen.
	    	Intent exportIntent = new Intent();
	    	exportIntent.setClassName(getApplicationContext(), "com.telbenex.smstodesktopnotetrial.ExportActivity");
	    	
	    	startActivityForResult(exportIntent, mExportScreen);
	    	
	    } else if (item.getItemId() == Menu.FIRST + 2) {
	    	
	    	// Restore all: each deleted note in turn is placed on the next free widget, the same
	    	// way as a single restore.
	    	boolean overallFound = false;
			// A second handle reads the deleted rows, while the writes go through the static
			// database; database3 is closed right after the loop.
			SQLiteDatabase database3 = context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
			database3.setVersion(1);
			database3.setLocale(Locale.getDefault());
			database3.setLockingEnabled(true);
	    	// Takes only rows flagged "O" with a non-empty name, in ascending SDN_CREATEDATEVALUE
	    	// order, so earlier rows claim free widgets first.
	    	Cursor nCursor = database3.rawQuery("SELECT SDN_ID, SDN_NAME, SDN_MEMO, SDN_CREATOR, SDN_CREATEDATE, SDN_CREATEDATEVALUE, " +
	        		"SDN_COLOR, SDN_FONTSIZE, SDN_FONTCOLOR " + 
	        		"  FROM SMSFDNOTES where SDN_NAME <> '' and SDN_DELETED = 'O' order by SDN_CREATEDATEVALUE", null);
	    	int undeletedCount = 0;
	        if (nCursor.moveToFirst()) {
	        	do {
	        		String noteId = nCursor.getString(0);
	        		String noteNote = nCursor.getString(1);
	        		String noteMemo = nCursor.getString(2);
	        		String noteCreator = nCursor.getString(3);
	        		String noteCreateDateString = nCursor.getString(4);
	        		String noteCreateDateValue = nCursor.getString(5);
	        		String noteColor = nCursor.getString(6);
	        		String noteFontSize = nCursor.getString(7);
	        		String noteFontColor = nCursor.getString(8);
	        		// Reset for each note so every deleted row gets its own widget search.
	        		boolean noteUndeleted = false;

	        		// Restore the note on the first free widget
					int widgetReviewsCount = 5;
					for (int i = 1; i < widgetReviewsCount; i++) {
						if (noteUndeleted == false) {
							AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
							ComponentName thisWidget = null;
							switch (i) {
							case 1: {
								thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_2x2_resize.class);
								break;
							} case 2: {
								thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x2_resize.class);
								break;
							} case 3: {
								thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_2x1_resize.class);
								break;
							} case 4: {
								thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x1_resize.class);
								break;
							} default: {
								thisWidget = new ComponentName(context.getApplicationContext(), NoteWidgetProvider_1x1_resize.class);
								break;
							}
							}
					        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
					        if ((appWidgetIds != null) && (appWidgetIds.length > 0)) {
								for (int appWidgetId : appWidgetIds) {
									if (noteUndeleted == false) {
										WidgetNote note = WidgetNote.loadNote(context, appWidgetId);
										String widgetColor = "0";
										if (note == null) {
											note = new WidgetNote(appWidgetId,
													"", "0", "","","","","","","","","15", "0");
										} else {
											widgetColor = note.getColor();
										}
										// A widget filled for an earlier note is skipped later
										// only if loadNote then reports a colour other than "0".
										if (widgetColor.equals("0")) {
									        	note.hasSuffix(noteNote);
									        	note.setNote(noteMemo);
									        	note.setColor(noteColor);
									        	note.setCreator(noteCreator);
									        	note.setCreateDate(noteCreateDateString);
									        	note.setCreateDateValue(noteCreateDateValue);
									        	note.setReminderType("");
									        	note.setReminderValue("");
									        	note.setReminderValue1("");
									        	note.setReminderValue2("");
									        	note.setFontSize(noteFontSize);
									        	note.setFontColor(noteFontColor);
									        	note.saveAll(context);
												// Same delete-then-re-key order as the single
												// restore, so exactly one row ends up with the
												// widget id and the note leaves the deleted state.
												database.delete("SMSFDNOTES", "SDN_ID=" + String.valueOf(appWidgetId), null);
												
									        	ContentValues newValues = new ContentValues();
									        	
									        	newValues.put("SDN_ID", String.valueOf(appWidgetId));
									        	newValues.put("SDN_REMINDERTYPE", "");
									        	newValues.put("SDN_REMINDERVALUE", "");
									        	newValues.put("SDN_REMINDERVALUE1", "");
									        	newValues.put("SDN_REMINDERVALUE2", "");
									        	newValues.put("SDN_DELETED", "");
									        	
									        	String[] updateArgs = {noteId};
									        	database.update("SMSFDNOTES", newValues, "SDN_ID=?", updateArgs);
												// Construct the RemoteViews object
												RemoteViews views = new RemoteViews(
														context.getPackageName(),
														2130903052);

												// And update the text and color fields
												views.setTextViewText(2131165291,
														noteNote);

												// Same colour mapping as the other paths, here using
												// the colour read from the table row.
												if (noteColor.equals("1")) {
													views.setInt(2131165291,
															"setTextColor", Color.WHITE);
													views.setInt(2131165288,
															"setTextColor", Color.WHITE);
													views.setInt(2131165322,
															"setTextColor", Color.WHITE);
													views.setInt(2131165318,
															"setBackgroundResource", 2131099677);
												} else if (noteColor.equals("2")) {
													views.setInt(2131165291,
															"setTextColor", Color.BLACK);
													views.setInt(2131165288,
															"setTextColor", Color.BLACK);
													views.setInt(2131165322,
															"setTextColor", Color.BLACK);
													views.setInt(2131165318,
															"setBackgroundResource", 2131099678);
												} else if (noteColor.equals("3")) {
													views.setInt(2131165291,
															"setTextColor", Color.BLACK);
													views.setInt(2131165288,
															"setTextColor", Color.BLACK);
													views.setInt(2131165322,
															"setTextColor", Color.BLACK);
													views.setInt(2131165318,
															"setBackgroundResource", 2131099679);
												} else if (noteColor.equals("4")) {
													views.setInt(2131165291,
															"setTextColor", Color.BLACK);
													views.setInt(2131165288,
															"setTextColor", Color.BLACK);
													views.setInt(2131165322,
															"setTextColor", Color.BLACK);
													views.setInt(2131165318,
															"setBackgroundResource", 2131099680);
												} else if (noteColor.equals("5")) {
													views.setInt(2131165291,
															"setTextColor", Color.BLACK);
													views.setInt(2131165288,
															"setTextColor", Color.BLACK);
													views.setInt(2131165322,
															"setTextColor", Color.BLACK);
													views.setInt(2131165318,
															"setBackgroundResource", 2131099681);
												} else if (noteColor.equals("6")) {
													views.setInt(2131165291,
															"setTextColor", Color.BLACK);
													views.setInt(2131165288,
															"setTextColor", Color.BLACK);
													views.setInt(2131165322,
															"setTextColor", Color.BLACK);
													views.setInt(2131165318,
															"setBackgroundResource", 2131099682);
												} else if (colorPref.equals("1")) {
													views.setInt(2131165291,
															"setTextColor", Color.WHITE);
													views.setInt(2131165288,
															"setTextColor", Color.WHITE);
													views.setInt(2131165322,
															"setTextColor", Color.WHITE);
													views.setInt(2131165318,
															"setBackgroundResource", 2131099677);
												} else if (colorPref.equals("2")) {
													views.setInt(2131165291,
															"setTextColor", Color.BLACK);
													views.setInt(2131165288,
															"setTextColor", Color.BLACK);
													views.setInt(2131165322,
															"setTextColor", Color.BLACK);
													views.setInt(2131165318,
															"setBackgroundResource", 2131099678);
												} else if (colorPref.equals("3")) {
													views.setInt(2131165291,
															"setTextColor", Color.BLACK);
													views.setInt(2131165288,
															"setTextColor", Color.BLACK);
													views.setInt(2131165322,
															"setTextColor", Color.BLACK);
													views.setInt(2131165318,
															"setBackgroundResource", 2131099679);
												} else if (colorPref.equals("4")) {
													views.setInt(2131165291,
															"setTextColor", Color.BLACK);
													views.setInt(2131165288,
															"setTextColor", Color.BLACK);
													views.setInt(2131165322,
															"setTextColor", Color.BLACK);
													views.setInt(2131165318,
															"setBackgroundResource", 2131099680);
												} else if (colorPref.equals("5")) {
													views.setInt(2131165291,
															"setTextColor", Color.BLACK);
													views.setInt(2131165288,
															"setTextColor", Color.BLACK);
													views.setInt(2131165322,
															"setTextColor", Color.BLACK);
													views.setInt(2131165318,
															"setBackgroundResource", 2131099681);
												} else if (colorPref.equals("6")) {
													views.setInt(2131165291,
															"setTextColor", Color.BLACK);
													views.setInt(2131165288,
															"setTextColor", Color.BLACK);
													views.setInt(2131165322,
															"setTextColor", Color.BLACK);
													views.setInt(2131165318,
															"setBackgroundResource", 2131099682);
												}

												// Construct an Intent object includes
												// appWidgetId
												Intent deleteIntent = new Intent(
														context,
														DeleteCurrentNoteWidgetModel.class);
												// Same unique-data trick as above so each widget
												// keeps its own PendingIntent extras.
												deleteIntent.putExtra(
														"appWidgetId",
														note.suffixId);
												deleteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
												deleteIntent.setData(Uri
														.parse(deleteIntent.toUri(Intent.URI_INTENT_SCHEME)));
												views.setOnClickPendingIntent(
														2131165323,
														PendingIntent.getActivity(
																context,
																0,
																deleteIntent,
																PendingIntent.FLAG_UPDATE_CURRENT));
												
												// Construct an Intent object includes
												// appWidgetId
												Intent previewIntent;
												if (viewModePref.equals("E")) {
													previewIntent = new Intent(context,
															FullscreenActivity.class);
												} else {
													previewIntent = new Intent(context,
															ConfigureNoteWidgetActivity.class);
												}
												previewIntent.putExtra("appWidgetId", 
														note.suffixId);
												if (viewModePref.equals("E")) {
													previewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
												} else {
													previewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												}
												previewIntent.setData(Uri
														.parse(previewIntent.toUri(Intent.URI_INTENT_SCHEME)));
												views.setOnClickPendingIntent(
														2131165319,
														PendingIntent.getActivity(
																context,
																0,
																previewIntent,
																PendingIntent.FLAG_UPDATE_CURRENT));
												// Construct an Intent object includes
												// appWidgetId
												Intent configIntent = new Intent(
														context,
														ConfigureNoteWidgetActivity.class);
												configIntent.putExtra(
														"appWidgetId",
														note.suffixId);
												configIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												configIntent.setData(Uri
														.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));
												views.setOnClickPendingIntent(
														2131165318,
														PendingIntent.getActivity(
																context,
																0,
																configIntent,
																PendingIntent.FLAG_UPDATE_CURRENT));
												
												
												if (hideDeleteButton == false) {
													views.setInt(2131165323, "setVisibility", View.VISIBLE);
												}
												if (fontSizePref.equals("45")) {
													views.setImageViewResource(
															2131165323,
															2130837544);
												} else if (fontSizePref.equals("35")) {
													views.setImageViewResource(
															2131165323,
															2130837545);
												} else if (fontSizePref.equals("25")) {
													views.setImageViewResource(
															2131165323,
															2130837546);
												} else {
													views.setImageViewResource(
															2131165323,
															2130837547);
												}
												if (iconSizePref.equals("45")) {
													if (viewModePref.equals("E")) {
														views.setImageViewResource(
																2131165319,
																2130837552);
														views.setInt(2131165319, "setVisibility", View.VISIBLE);
													} else if (viewModePref.equals("P")) {
														views.setImageViewResource(
																2131165319,
																2130837576);
														views.setInt(2131165319, "setVisibility", View.VISIBLE);
													} else {
														views.setInt(2131165319, "setVisibility", View.GONE);
													}
												} else if (iconSizePref.equals("35")) {
													if (viewModePref.equals("E")) {
														views.setImageViewResource(
																2131165319,
																2130837553);
														views.setInt(2131165319, "setVisibility", View.VISIBLE);
													} else if (viewModePref.equals("P")) {
														views.setImageViewResource(
																2131165319,
																2130837577);
														views.setInt(2131165319, "setVisibility", View.VISIBLE);
													} else {
														views.setInt(2131165319, "setVisibility", View.GONE);
													}
												} else if (iconSizePref.equals("25")) {
													if (viewModePref.equals("E")) {
														views.setImageViewResource(
																2131165319,
																2130837554);
														views.setInt(2131165319, "setVisibility", View.VISIBLE);
													} else if (viewModePref.equals("P")) {
														views.setImageViewResource(
																2131165319,
																2130837578);
														views.setInt(2131165319, "setVisibility", View.VISIBLE);
													} else {
														views.setInt(2131165319, "setVisibility", View.GONE);
													}
												} else {
													if (viewModePref.equals("E")) {
														views.setImageViewResource(
																2131165319,
																2130837555);
														views.setInt(2131165319, "setVisibility", View.VISIBLE);
													} else if (viewModePref.equals("P")) {
														views.setImageViewResource(
																2131165319,
																2130837579);
														views.setInt(2131165319, "setVisibility", View.VISIBLE);
													} else {
														views.setInt(2131165319, "setVisibility", View.GONE);
													}
												}
												// Same creator-line rules, using the creator and
												// date strings read from the table.
												String creatorString = "";
												if (creatorDisplayPref.equals("N") == false) {
													if (creatorDisplayPref.equals("CR")) {
														if (noteCreator.equals(res.getString(2131034145))) {
															creatorString = "";
														} else {
															creatorString = noteCreator;
														}
													}
													if (creatorDisplayPref.equals("DR")) {
														if (noteCreator.equals(res.getString(2131034145))) {
															creatorString = noteCreateDateString;
														} else {
															creatorString = noteCreator + " " + noteCreateDateString;
														}
													}
													if (creatorDisplayPref.equals("CA")) {
														creatorString = noteCreator;
													}
													if (creatorDisplayPref.equals("DA")) {
														creatorString = noteCreator + " " + noteCreateDateString;
													}
												}
												views.setTextViewText(
														2131165288,
														creatorString);
												views.setFloat(2131165291, 
														"setTextSize", Integer.parseInt(noteFontSize));
												// Same font colour mapping, using the font colour
												// column from the table.
												int textColor;
												int fontColorInt = Integer.parseInt(noteFontColor);
												if (fontColorInt == 0) {
													if (Integer.parseInt(note.getColor()) == 1) {
														textColor = res.getColor(2131099683);
													} else {
														textColor = res.getColor(2131099684);
													}
												} else if (fontColorInt == 1) {
													textColor = res.getColor(2131099677);
												} else if (fontColorInt == 2) {
													textColor = res.getColor(2131099678);
												} else if (fontColorInt == 3) {
													textColor = res.getColor(2131099679);
												} else if (fontColorInt == 4) {
													textColor = res.getColor(2131099680);
												} else if (fontColorInt == 5) {
													textColor = res.getColor(2131099681);
												} else if (fontColorInt == 6) {
													textColor = res.getColor(2131099682);
												} else if (fontColorInt == 7) {
													textColor = res.getColor(2131099683);
												} else if (fontColorInt == 8) {
													textColor = res.getColor(2131099684);
												} else {
													if (Integer.parseInt(note.getColor()) == 1) {
														textColor = res.getColor(2131099683);
													} else {
														textColor = res.getColor(2131099684);
													}
												}
												views.setInt(2131165291,
														"setTextColor", textColor);
												// Instruct the widget manager to update
												// the widget
												appWidgetManager.updateAppWidget(
														appWidgetId, views);
												// undeletedCount counts the notes that found a
												// widget.
												noteUndeleted = true;
												undeletedCount += 1;
										}
									}
								}
					        }
						}
					}
	            	// overallFound is true as soon as any note could not find a free widget.
	            	if (noteUndeleted == false) {
	            		overallFound = true;
	            	}
	            } while (nCursor.moveToNext());
	        } 

	        nCursor.close();
	        database3.close();

    	    // Reloads once after the whole batch rather than once for each note.
    	    LoaderManager loaderManager = getSupportLoaderManager();
    	    loaderManager.restartLoader(LOADER_ID, null, loaderCallbacks);
	        
	        // Example: three deleted notes and two free widgets give undeletedCount 2 and
	        // overallFound true, so the long partial message shows; two notes and three free
	        // widgets give the short full-success message; no placement at all gives the third
	        // message.
	        if (undeletedCount > 0) {
		        if (overallFound == true) {
					Toast.makeText(HistoryActivity.this, res.getString(2131034500), Toast.LENGTH_LONG).show();
		        } else {
					Toast.makeText(HistoryActivity.this, res.getString(2131034501), Toast.LENGTH_SHORT).show();
		        }
	        } else {
	        	Toast.makeText(HistoryActivity.this, res.getString(2131034502), Toast.LENGTH_LONG).show();
	        }

	    }
		// Returns true for every item, including ids this method does not handle.
		return true;
	}
}
