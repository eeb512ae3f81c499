/*
 * Shows one widget note full screen. onCreate finds the widget id from the launching intent, loads
 * the note stored for it, and fills the title, text, colours and layout from the note's fields.
 * The id is first read from a string extra named appwidgetid; when that parse fails, it is read
 * from the standard app widget id extra instead. The OK button and the radio group pass control to
 * listener objects that are given this activity. When no note is found for the id, none of the
 * note-based settings are applied and the views keep the layout's defaults.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class FullscreenActivity extends Activity {

	/**
	 * Starts as INVALID_APPWIDGET_ID and keeps that value when neither intent extra supplies an
	 * id, so loadNote is then called with the invalid id.
	 */
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	Resources res;
	Context context;
	TextView noteText;
	WidgetNote widgetNote;
	ScrollView sc;
	LinearLayout yourLayout;
	RadioGroup yourRadioGroup;
	RadioButton yourRadioButton;
	View viewHeader;
	View viewFooter;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		 setContentView(R.layout.fullscreen);
		 
		 res = getResources();
		 
		 context = this;
		 
		    TextView title = (TextView)findViewById(R.id.widgetNoteTitle);
		    noteText = (TextView)findViewById(R.id.widgetNoteText);
		    sc = (ScrollView)findViewById(R.id.widgetSc);
			yourLayout = (LinearLayout)findViewById(R.id.widgetNoteBottomLayout);
			yourRadioGroup = (RadioGroup)findViewById(R.id.wigdetNoteRadioGroup);
			yourRadioButton  = (RadioButton)yourRadioGroup.findViewById(R.id.widgetPreviewRadio);
			viewHeader = findViewById(R.id.noteViewHeader);
			viewFooter = findViewById(R.id.noteViewFooter);
		    Button widgetButtonOk = (Button)findViewById(R.id.widgetButtonOk);
		    widgetButtonOk.setOnClickListener(new FinishClickListener(this));
		    
		    yourRadioGroup.setOnCheckedChangeListener(new PreviewRadioListener(this));
		    
		    //Get resolution of current device
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Screens at least 800 pixels tall get a taller OK button; setHeight takes pixels, so
			// the 80 is not scaled by density.
			if(metrics.heightPixels >= 800){
				widgetButtonOk.setHeight(80);
			}			
		 
		    try{
		    	// Integer.parseInt throws NumberFormatException both for a missing (null) extra
		    	// and for non-numeric text, so either case falls through to the catch below.
		    	appWidgetId = Integer.parseInt(getIntent().getStringExtra("appwidgetid"));
		    } catch(Exception e){
		    	Bundle extras = getIntent().getExtras();  
		    	if (extras != null) {  
		    		// The fallback reads the int extra and yields INVALID_APPWIDGET_ID when that
		    		// key is absent; with no extras at all, the initial field value stays.
		    		appWidgetId = extras.getInt(  
		    							AppWidgetManager.EXTRA_APPWIDGET_ID,  
		    							AppWidgetManager.INVALID_APPWIDGET_ID);  
		    	} 
		    	
		    }
		    
			widgetNote = WidgetNote.loadNote(this.getApplicationContext(), appWidgetId);
			
			if(widgetNote != null){
				title.setText(res.getString(R.string.widget_title_from) + " " + widgetNote.getCreator() + " (" + widgetNote.getCreateDate()  + ")");
				title.setTextSize(15);
				
			    noteText.setAutoLinkMask(Linkify.ALL);
			    
			    String sender = widgetNote.getName();
			    
				// A note with empty text hides the radio group and gives the bottom bar and the
				// scroll view fixed sizes taken from dp values.
				if(widgetNote.getNote().length()==0){
					yourRadioGroup.setVisibility(View.GONE);
					
					float scale = res.getDisplayMetrics().density;
					
					int bottomLayoutHeightInDP = 60;
					int viewHeaderHeightInDP = 40;
					// The cast truncates: at density 1.5 the bottom bar becomes 90 px and the
					// header margin 60 px, and at density 2.0 they become 120 px and 80 px.
					int bottomLayoutHeightInPixels = (int) (bottomLayoutHeightInDP * scale);
					int viewHeaderHeightInPixels = (int) (viewHeaderHeightInDP * scale);
									
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) yourLayout.getLayoutParams();
					params.height = bottomLayoutHeightInPixels;
					
					params = (RelativeLayout.LayoutParams) sc.getLayoutParams();
					int sideMargin = 0;
					// The scroll view is pushed below the header and above the bottom bar, with no
					// side margins.
					params.setMargins(sideMargin, viewHeaderHeightInPixels, sideMargin, bottomLayoutHeightInPixels);
					
				}
				
				// The text view shows the note's name cut to at most 17 characters: a 25-character
				// name keeps its first 17, a 10-character name is kept whole, and an empty name
				// skips substring.
				int subLength = 17;
						
				if(sender.length()<subLength){
					subLength = sender.length();
				}
				
				if(subLength>0){
					sender = sender.substring(0,subLength);
				}
				
				noteText.setText(sender );		
					
				int myColor;
				
			    String size = widgetNote.getFontSize();
			    
			    // Font size, font colour and background are stored as numeric strings; a
			    // non-numeric value makes parseInt throw and ends onCreate with an exception.
			    noteText.setTextSize(Integer.parseInt(size));			    
			    
			    int fontColor = Integer.parseInt(widgetNote.getFontColor());
			    
			    // Font colour 0 means the text colour follows the background: background code 1
			    // takes the black-background preview colour, and any other code takes the
			    // white-background one. Codes 1 to 8 pick a fixed colour, and any other value
			    // falls back to the same background-based rule.
			    if(fontColor == 0){
			    	if(Integer.parseInt(widgetNote.getColor())==1){
			    		myColor = res.getColor(R.color.textPreviewColorForBlackBackground);
			    	}
			    	else{
			    		myColor = res.getColor(R.color.textPreviewColorForWhiteBackground);
			    	}
			    }
			    else if(fontColor == 1){
			    	myColor = res.getColor(R.color.textRed);
			    }
			    else if(fontColor == 2){
			    	myColor = res.getColor(R.color.textBlue);
			    }
			    else if(fontColor == 3){
			    	myColor = res.getColor(R.color.textGreen);
			    }
			    else if(fontColor == 4){
			    	myColor = res.getColor(R.color.textYellow);
			    }
			    else if(fontColor == 5){
			    	myColor = res.getColor(R.color.textOrange);
			    }
			    else if(fontColor == 6){
			    	myColor = res.getColor(R.color.textMagenta);
			    }
			    else if(fontColor == 7){
			    	myColor = res.getColor(R.color.textPreviewColorForBlackBackground);
			    }
			    else if(fontColor == 8){
			    	myColor = res.getColor(R.color.textPreviewColorForWhiteBackground);
			    }
			    else{
			    	if(Integer.parseInt(widgetNote.getColor())==1){//Black note background
			    		myColor = res.getColor(R.color.textPreviewColorForBlackBackground);
			    	}
			    	else{//White note background
			    		myColor = res.getColor(R.color.textPreviewColorForWhiteBackground);
			    	}
			    }
			
			    noteText.setTextColor(myColor);
			    // Links detected by the Linkify.ALL mask use the same colour as the text, so they
			    // blend in rather than standing out.
			    noteText.setLinkTextColor(myColor);			    
				
				// Background codes 1 to 6, compared as strings, paint the scroll view, the text,
				// the header and the footer in one colour and turn the title black; any other code
				// leaves the layout's own backgrounds and title colour.
				if(widgetNote.getColor().equals("1")){
					title.setTextColor(Color.BLACK);
			
					sc.setBackgroundResource(R.color.textRed);
					noteText.setBackgroundResource(R.color.textRed);
					
					viewHeader.setBackgroundResource(R.color.textRed);
					viewFooter.setBackgroundResource(R.color.textRed);
					
				}
				else if (widgetNote.getColor().equals("2")){
					title.setTextColor(Color.BLACK);
			  	
					sc.setBackgroundResource(R.color.textBlue);
					noteText.setBackgroundResource(R.color.textBlue);
					
					viewHeader.setBackgroundResource(R.color.textBlue);
					viewFooter.setBackgroundResource(R.color.textBlue);
				}
				else if (widgetNote.getColor().equals("3")){
					title.setTextColor(Color.BLACK);
			  
					sc.setBackgroundResource(R.color.textGreen);   	    
					noteText.setBackgroundResource(R.color.textGreen);

					viewHeader.setBackgroundResource(R.color.textGreen);
					viewFooter.setBackgroundResource(R.color.textGreen);
				}
				else if (widgetNote.getColor().equals("4")){
					title.setTextColor(Color.BLACK);
			  
					sc.setBackgroundResource(R.color.textYellow);   	    
					noteText.setBackgroundResource(R.color.textYellow);
					
					viewHeader.setBackgroundResource(R.color.textYellow);
					viewFooter.setBackgroundResource(R.color.textYellow);
				}
				else if (widgetNote.getColor().equals("5")){
					title.setTextColor(Color.BLACK);
			  	
					sc.setBackgroundResource(R.color.textOrange);							        
					noteText.setBackgroundResource(R.color.textOrange);

					viewHeader.setBackgroundResource(R.color.textOrange);
					viewFooter.setBackgroundResource(R.color.textOrange);
				}
				else if (widgetNote.getColor().equals("6")){
					title.setTextColor(Color.BLACK);
			  	
					sc.setBackgroundResource(R.color.textMagenta);							        
					noteText.setBackgroundResource(R.color.textMagenta);
					
					viewHeader.setBackgroundResource(R.color.textMagenta);
					viewFooter.setBackgroundResource(R.color.textMagenta);
				}				
			}
	       
		 
	}
}
