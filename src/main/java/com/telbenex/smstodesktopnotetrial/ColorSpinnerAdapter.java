/*
 * Builds the colour spinner's drop-down rows, each showing its label from R.array.backgrounds on
 * the matching background drawable. Each row starts from the plain spinner item layout through
 * getView, and its text, padding, background and text colour are then set by position.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Uses a raw ArrayAdapter. The passed objects set the row count and what the closed spinner shows
 * through the inherited getView, while every drop-down label is overwritten from the backgrounds
 * array.
 */
class ColorSpinnerAdapter extends ArrayAdapter {                        
        
        Resources resources;
        Context context;
        
        public ColorSpinnerAdapter(Context context, Object[] objects) {
            super(context, android.R.layout.simple_spinner_item, objects);
            this.resources = context.getResources();
            this.context = context;
        }
        
        @Override 
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            // Calls getView instead of the drop-down layout, so open-list rows start out looking
            // like the closed spinner item before they are restyled.
            View view = super.getView(position, convertView, parent);
            
            TextView text = (TextView) view.findViewById(android.R.id.text1);
            
            // The backgrounds array needs at least as many entries as objects, or this index
            // throws for the last positions.
            text.setText(resources.getStringArray(R.array.backgrounds)[position]);
            text.setPadding(10,10,10,10);
            
            switch(position) {
            // default sits before case 0 with no break, so any position above 8 falls through and
            // is styled like position 0.
            default:
            case 0: 
                text.setBackgroundResource(R.drawable.popupcolour0);
                text.setTextColor(Color.BLACK);
                break;
                    
            case 1: 
                text.setBackgroundResource(R.drawable.popupcolour1);
                text.setTextColor(Color.BLACK);
                break;
            
            case 2:
                 text.setBackgroundResource(R.drawable.popupcolour2);
                 text.setTextColor(Color.BLACK);
                 break;
        
            case 3:
                 text.setBackgroundResource(R.drawable.popupcolour3);
                 text.setTextColor(Color.BLACK);
                 break;
               
            case 4:
                 text.setBackgroundResource(R.drawable.popupcolour4);
                 text.setTextColor(Color.BLACK);
                 break;
                 
            case 5:
                 text.setBackgroundResource(R.drawable.popupcolour5);
                 text.setTextColor(Color.BLACK);
                 break;
            case 6:
                text.setBackgroundResource(R.drawable.popupcolour6);
                text.setTextColor(Color.BLACK);
                break;
            
            case 7:
               text.setBackgroundResource(R.drawable.popupcolour0);
               text.setTextColor(Color.BLACK);
               break;
               
            // Only the last row gets white text, set against the popupcolour7 background.
            case 8:
               text.setBackgroundResource(R.drawable.popupcolour7);
               text.setTextColor(Color.WHITE);
               break;
            }
                
            return view;
        }
    }
