/*
 * Lists labels with radio buttons for a CustomListPreference and checks the row at selectedIndex.
 * Each row's view id is set to its position. That lets one shared click handler find the matching
 * entry in values and pass it to owner.selectValue.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

class RadioListAdapter  extends ArrayAdapter implements View.OnClickListener {
        
        final CustomListPreference preference;
        
        /**
         * labels and values must be parallel arrays of equal length, because a row's position
         * indexes both.
         */
        public RadioListAdapter(CustomListPreference preference, Context context, int resource,
                CharSequence[] objects, CharSequence[] values, int selectedIndex, CustomListPreference owner) {
            super(context, resource, objects);
            this.preference = preference;
            this.context = context;
            this.layout = resource;
            this.labels = objects;
            this.values = values;
            this.selectedIndex = selectedIndex;
            this.owner = owner;
            
        }
        private Context context;
        private int layout;
        private CharSequence[] values;
        private CharSequence[] labels;
        private int selectedIndex;
        private CustomListPreference owner;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            
            if (view == null) {
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A row is inflated only when no recycled view is passed in.
                view = vi.inflate(layout, null);
             };
            
            String label = labels[position].toString();
            
            if (label != null) {
                view.setId(position);
                view.setOnClickListener(this);
                TextView text = (TextView) view.findViewById(R.id.nameview);
                text.setText(label);
                RadioButton button = (RadioButton) view.findViewById(R.id.radioview);
                // The checked state is set both ways because a recycled row may still carry an
                // earlier row's state.
                if (position == selectedIndex) button.setChecked(true);
                else button.setChecked(false);
                // The radio button ignores taps, so the row's own listener handles them.
                button.setClickable(false);
            }
            return view;
        }
        @Override
        public void onClick(View v) {
            owner.selectValue(values[v.getId()]);
        }
        
    }
