/*
 * A ListPreference whose dialog lists its entries through a RadioListAdapter with the stored
 * choice preselected, and which redraws itself after every value change.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class CustomListPreference extends ListPreference
{
	Context context;

	public CustomListPreference(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	    this.context = context;
	}
	
	/**
	 * Called with a picked value: stores it through the overridden setValue, then closes the open
	 * dialog.
	 */
	public void selectValue(CharSequence charSequence)
	{
		setValue(charSequence.toString());
		getDialog().dismiss();
	}

	@Override
	protected void onPrepareDialogBuilder( AlertDialog.Builder builder) 
	{
		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();
        
        // The stored string, or "1" when nothing is stored, is mapped to its position in the entry
        // values; findIndexOfValue gives -1 when no entry matches.
        int selectedIndex = findIndexOfValue(getSharedPreferences().getString(getKey(),"1"));

		ListAdapter adapter = new RadioListAdapter(this, getContext(), R.layout.preference_list_row, entries, entryValues, selectedIndex, this);
        
		builder.setAdapter(adapter, this);
		
		super.onPrepareDialogBuilder(builder);	
	}
	
	@Override
	public void setValue(String value) 
	{
		super.setValue(value);
	    notifyChanged();
	}
}
