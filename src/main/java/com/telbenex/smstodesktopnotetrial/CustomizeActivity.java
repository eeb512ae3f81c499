/*
 * Lets the user pick a font size and a color for a note widget, preview them, and hand them back
 * to the caller as result extras. onCreate reads default size and color from shared preferences,
 * replaces them with the "fontsize" and "fontcolor" intent extras when those are present and
 * non-empty, and fills the size field, color spinner and both previews. The size buttons and Apply
 * read the size back from the text field, so the field holds the current size. Apply returns both
 * values as strings with RESULT_OK, while Cancel finishes with a toast and no result.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class CustomizeActivity extends Activity 
{
	/**
	 * Text size in dip, kept in step with fontSizeField and the preview.
	 */
	int fontSize;
	/**
	 * Position in the color spinner; onCreate also uses it to pick the preview swatch.
	 */
	int fontColor;
	EditText fontSizeField;
	TextView previewText;
	Spinner colorSpinner;
	Context context;
	Resources resources;
	TextView colorPreview;
	private ColorSpinnerAdapter colorAdapter;
	/**
	 * Widget being customised; stays 0 unless the launching intent has extras.
	 */
	private int widgetId = 0;
	static final int mSetBackgroundImageScreen = 1000;
	Integer defaultFontSize;
	Integer defaultFontColor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.customize);
       
	    resources = this.getResources();
		context = this;
			
		// Trial build stops working after a fixed date
		java.util.Calendar limit = java.util.Calendar.getInstance();
		limit.setTimeInMillis(1567283555822L);
		Calendar currentDate = java.util.Calendar.getInstance();
		if(currentDate.compareTo(limit) == 1)
		{
			Toast.makeText(this, resources.getString(R.string.expiredreleasewarning), Toast.LENGTH_LONG).show();
			finish();
		}
	                      
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults are stored as strings, so a stored value that is not a whole number makes
		// parseInt throw.
		defaultFontSize = Integer.parseInt(prefs.getString(
				resources.getString(R.string.settings_container_default_font_size_key), 
				"15"));
		defaultFontColor = Integer.parseInt(prefs.getString(
				resources.getString(R.string.settings_container_default_color_key), 
				"0"));
		
		Button buttonApply = (Button)findViewById(R.id.buttonApply);
		Button buttonCancel = (Button)findViewById(R.id.buttonCancel);
		this.fontSizeField = (EditText)findViewById(R.id.editFontSize);
		this.previewText = (TextView)findViewById(R.id.textPreview);
		this.colorSpinner = (Spinner)findViewById(R.id.spinnerColor);
		this.colorPreview = (TextView)findViewById(R.id.imagePreview);   
		
		// Spinner positions follow the order of this string array, and fontColor values are those
		// positions.
		String[] colorStrings = getResources().getStringArray(R.array.color_code_array);
        colorAdapter = new ColorSpinnerAdapter(this, colorStrings);
        colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        colorSpinner.setAdapter(colorAdapter);
        
        colorSpinner.setOnItemSelectedListener(new ColorSelectionListener(this));

     	int leftMargin = 20;
    	buttonApply.setPadding(leftMargin, 0, 0, 0);
    	buttonCancel.setPadding(leftMargin, 0, 0, 0);
    	DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	int deviceScreenHeight = displayMetrics.heightPixels;
    	// Screens 800 or more pixels tall get both buttons 80 pixels high; shorter screens keep
    	// the layout height.
    	if(deviceScreenHeight >= 800)
    	{
    		buttonApply.setHeight(80);
    		buttonCancel.setHeight(80);
    	}
		
		Button buttonTest3 = (Button)findViewById(R.id.buttonTest3);
		buttonTest3.setOnClickListener(new TestButton3Listener(this));

    	int leftMarginBotton3 = 20;
    	buttonTest3.setPadding(leftMarginBotton3, 0, 0, 0);
		
		// Once any extras exist, "appwidgetid" has to be present and numeric, because parseInt
		// throws on null or on text.
		if(getIntent().getExtras() != null)
		{
			widgetId = Integer.parseInt(getIntent().getStringExtra("appwidgetid"));
			// An absent or empty extra falls back to the preference default; with no "fontsize"
			// and a stored default of 15 the size is 15.
			if(getIntent().getStringExtra("fontsize") != null && !getIntent().getStringExtra("fontsize").equals(""))
			{
				fontSize = Integer.parseInt(getIntent().getStringExtra("fontsize"));
			}
			else
			{
				fontSize = defaultFontSize;
			}
			if(getIntent().getStringExtra("fontcolor") != null && !getIntent().getStringExtra("fontcolor").equals(""))
			{
				fontColor = Integer.parseInt(getIntent().getStringExtra("fontcolor"));
			}
			else
			{
				fontColor = defaultFontColor;
			}
		}
		else
		{
			fontSize = defaultFontSize;
			fontColor = defaultFontColor;
		}  	
		
		colorSpinner.setSelection(fontColor);
		previewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		this.fontSizeField.setText(String.valueOf(fontSize));
		
		// Color 0 is checked in its own if and then goes on through the else-if chain; 0 matches
		// none of 1 to 8, so the final else sets the same white background and "A" a second time.
		// Colors 1 to 8 show a swatch with no text, and any other value, such as 9 or -1, also
		// ends on white with "A".
		if(fontColor == 0)
		{
			colorPreview.setBackgroundResource(R.color.white);
			colorPreview.setText("A");		
		}
		if(fontColor == 1)
		{
			colorPreview.setBackgroundResource(R.color.violet);
			colorPreview.setText("");
		}
		else if(fontColor == 2)
		{
			colorPreview.setBackgroundResource(R.color.red);
			colorPreview.setText("");
		}
		else if(fontColor == 3)
		{
			colorPreview.setBackgroundResource(R.color.orange);
			colorPreview.setText("");
		}
		else if(fontColor == 4)
		{
			colorPreview.setBackgroundResource(R.color.yellow);
			colorPreview.setText("");
		}
		else if(fontColor == 5)
		{
			colorPreview.setBackgroundResource(R.color.green);
			colorPreview.setText("");
		}
		else if(fontColor == 6)
		{
			colorPreview.setBackgroundResource(R.color.blue);
			colorPreview.setText("");
		}
		else if(fontColor == 7)
		{
			colorPreview.setBackgroundResource(R.color.white);
			colorPreview.setText("");
		}
		else if(fontColor == 8)
		{
			colorPreview.setBackgroundResource(R.color.grey);
			colorPreview.setText("");
		}	
		else
		{
			colorPreview.setBackgroundResource(R.color.white);
			colorPreview.setText("A");
		}

		// Keeps the soft keyboard closed when the screen opens, even though the size field can
		// take focus.
		getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Reads the size from the field so typed edits count; an empty or non-numeric field makes
	 * parseInt throw. The extras use the same names and string form that onCreate reads, so the
	 * caller can pass them straight back in.
	 */
	public void BtnApplyClick(View aView)
	{
		fontSize = Integer.parseInt(fontSizeField.getText().toString());
		
		Intent intent = new Intent();
		intent.putExtra("fontcolor", String.valueOf(fontColor));
		intent.putExtra("fontsize", String.valueOf(fontSize));
		setResult(RESULT_OK, intent);
		
		finish();	
	}
	
	public void BtnRemindDefinedMomentClick(View aView)
	{
	}
	
	public void chooseRepetitionClick(View aView)
	{
	}
	
	/**
	 * No setResult here, so the caller gets the platform default of RESULT_CANCELED.
	 */
	public void BtnCancelClick(View aView)
	{
		Toast.makeText(this, resources.getString(R.string.customize_toast_abort_draft_creation), Toast.LENGTH_SHORT).show();
		finish();	
	}
    
	/**
	 * Reads the field rather than fontSize so typed values count, then writes the new value to the
	 * field and the preview; 15 becomes 14 in both.
	 */
	public void BtnFontSizeDownClick(View aView)
	{
		fontSize = Integer.parseInt(fontSizeField.getText().toString());
		fontSize--;
		this.fontSizeField.setText(String.valueOf(fontSize));
		previewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
	}
	
	/**
	 * Same as the decrease button but one step up; 15 becomes 16.
	 */
	public void BtnFontSizeUpClick(View aView)
	{
		fontSize = Integer.parseInt(fontSizeField.getText().toString());
		fontSize++;
		this.fontSizeField.setText(String.valueOf(fontSize));
		previewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
	}
	
	/**
	 * Acts only when loadNote returns a note for widgetId: saves it, then pushes a new widget
	 * layout whose only change is the main background set to widget_background_80.
	 */
	final void testButton3Clicked(View aView)
	{
		RemoteViews widgetView;
		Context context = this.getApplicationContext();
		
		WidgetNote widgetNote = WidgetNote.loadNote(context, this.widgetId);
		if(widgetNote!= null)
		{
			WidgetNote.saveNote(context, this.widgetId);
			
			widgetView = new RemoteViews(context.getPackageName(), R.layout.note_widget);
			widgetView.setInt(R.id.widgetMain, "setBackgroundResource", R.drawable.widget_background_80);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
			appWidgetManager.updateAppWidget(widgetId, widgetView);	
		}
	}	
}
