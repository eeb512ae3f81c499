/*
 * Shows a dialog of eleven radio buttons, one per repeat code ("O", "A", "5", "15", "30", "H",
 * "D", "WD", "W", "M", "Y"), and pre-checks the one matching the code it was given. The OK button,
 * the cancel button and the radio group each get a listener built on this dialog, so those
 * listeners reach the stored context, starting code and RepeatChangeListener through its fields.
 * The layout and title come from resource ids passed straight to the Dialog methods.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RepeatDialog extends Dialog {
    Button cancelButton;
    Context context;
    String initialRepeat;
    /**
     * Kept for the listeners that are handed this dialog; no method in this class calls it.
     */
    RepeatChangeListener listener;
    Button okButton;
    Resources resources;

    /**
     * Only stores its arguments. Views are looked up later in onCreate, after setContentView,
     * because findViewById needs the layout in place.
     */
    public RepeatDialog(Context context, String initialRepeat, RepeatChangeListener listener) {
        super(context);
        this.context = context;
        this.initialRepeat = initialRepeat;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903055);
        resources = this.context.getResources();
        setTitle(2131034445);
        this.okButton = ((Button) findViewById(R.id.save));
        this.cancelButton = ((Button) findViewById(R.id.cancel));
        RadioGroup repeatGroup = (RadioGroup) findViewById(R.id.repeat_type);
        RadioButton onceButton = (RadioButton) findViewById(R.id.Once);
        RadioButton afterButton = (RadioButton) findViewById(R.id.After);
        RadioButton after5Button = (RadioButton) findViewById(R.id.After5);
        RadioButton after15Button = (RadioButton) findViewById(R.id.After15);
        RadioButton after30Button = (RadioButton) findViewById(R.id.After30);
        RadioButton afterHourButton = (RadioButton) findViewById(R.id.AfterH);
        RadioButton dailyButton = (RadioButton) findViewById(R.id.Daily);
        RadioButton weekdaysButton = (RadioButton) findViewById(R.id.DailyM);
        RadioButton weeklyButton = (RadioButton) findViewById(R.id.Weekly);
        RadioButton monthlyButton = (RadioButton) findViewById(R.id.Monthly);
        RadioButton yearlyButton = (RadioButton) findViewById(R.id.Yearly);
        // Every option and both buttons get the same text size of 14 sp, the unit
        // TextView.setTextSize(float) uses.
        onceButton.setTextSize(14.0f);
        afterButton.setTextSize(14.0f);
        after5Button.setTextSize(14.0f);
        after15Button.setTextSize(14.0f);
        after30Button.setTextSize(14.0f);
        afterHourButton.setTextSize(14.0f);
        dailyButton.setTextSize(14.0f);
        weekdaysButton.setTextSize(14.0f);
        weeklyButton.setTextSize(14.0f);
        monthlyButton.setTextSize(14.0f);
        yearlyButton.setTextSize(14.0f);
        this.okButton.setTextSize(14.0f);
        this.cancelButton.setTextSize(14.0f);
        this.okButton.setOnClickListener(new OkClickListener(this));
        this.cancelButton.setOnClickListener(new RepeatCancelClickListener(this));


        // The checks are separate string comparisons on distinct codes, so at most one matches. A
        // code outside the eleven leaves no button checked, and a null initialRepeat throws here.
        if(this.initialRepeat.equals("O"))
            onceButton.setChecked(true);
        if(this.initialRepeat.equals("A"))
            afterButton.setChecked(true);
        if(this.initialRepeat.equals("5"))
            after5Button.setChecked(true);
        if(this.initialRepeat.equals("15"))
            after15Button.setChecked(true);
        if(this.initialRepeat.equals("30"))
            after30Button.setChecked(true);
        if(this.initialRepeat.equals("H"))
            afterHourButton.setChecked(true);
        if(this.initialRepeat.equals("D"))
            dailyButton.setChecked(true);
        if(this.initialRepeat.equals("WD"))
            weekdaysButton.setChecked(true);
        if(this.initialRepeat.equals("W"))
            weeklyButton.setChecked(true);
        if(this.initialRepeat.equals("M"))
            monthlyButton.setChecked(true);
        if(this.initialRepeat.equals("Y"))
            yearlyButton.setChecked(true);


        // The listener is attached only after the initial check, so pre-checking the saved code
        // does not reach RepeatCheckListener as if the user had changed it.
        repeatGroup.setOnCheckedChangeListener(new RepeatCheckListener(this));
    }
}
