/*
 * Dialog that edits one short text of at most 17 characters and shows a live character count. The
 * title depends on type: "TextEdit" gets one title and any other value gets the memo title. A
 * preference decides the input type. The OK and Cancel buttons get ConfirmClickListener and
 * CancelClickListener bound to this dialog. CounterTextWatcher keeps the counter current and reads
 * resources and counterText from this dialog.
 */
package com.telbenex.smstodesktopnotetrial;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class TextEditDialog extends Dialog {
    
    Resources resources;
    String initialText;
    Context context;
    String type;
    
    OnInputListener callback;
    
    EditText editText;
    TextView counterText;
    Button okButton;
    Button cancelButton;
    boolean passwordMode = false;
    boolean showCounter = false;
    
public TextEditDialog(Context context, String initialText, String type, OnInputListener callback) {
        super(context);
        this.context = context;
        this.initialText = initialText;
        this.type = type;
        this.callback = callback;
    }
    
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textdialog);
        resources = context.getResources();
        
        if (type.equals("TextEdit")) setTitle(resources.getString(R.string.entertext));
        else setTitle(resources.getString(R.string.entermemo));
        
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        
        passwordMode = preferences.getBoolean(resources.getString(R.string.password_mode), false);
        showCounter = preferences.getBoolean(resources.getString(R.string.show_counter), true);
        
        okButton = (Button)findViewById(R.id.textdialogok);
        okButton.setOnClickListener(new ConfirmClickListener(this));
        cancelButton = (Button)findViewById(R.id.textdialogcancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        editText = (EditText)findViewById(R.id.textdialog);
        // The initial text is set before the watcher is attached, so the counter is filled in by
        // hand further down instead.
        editText.setText(initialText);
        editText.addTextChangedListener(textWatcher);
        
        InputFilter[] filterArray = new InputFilter[1];
        // The 17-character cap matches the limit check in CounterTextWatcher.
        filterArray[0] = new InputFilter.LengthFilter(17);
        editText.setFilters(filterArray);
        
        counterText = (TextView)findViewById(R.id.textdialogcounter);
        // Uses the same format as the watcher, so an initial "milk" shows "4".
        String chars = String.valueOf(editText.length());
        if (editText.length()>=17) chars += " - " + resources.getString(R.string.limit_reached);
        counterText.setText(chars);
        
        counterText.setTextSize(8);
        editText.setTextSize(16);
        okButton.setTextSize(14);
        cancelButton.setTextSize(14);
        
        // Only when password_mode is on is the input type replaced with multi-line text that
        // capitalises sentences.
        if (passwordMode) editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        
        // Puts the cursor after the initial text so that typing appends to it.
        editText.setSelection(editText.getText().length());
        editText.setOnFocusChangeListener(new DialogFocusListener(this));
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Displays at least 800 pixels tall get 80-pixel buttons, and smaller displays keep the
        // layout's height.
        if (metrics.heightPixels>=800) {
            okButton.setHeight(80);
            cancelButton.setHeight(80);
        }
        
    }
    
/**
 * Created at construction, before onCreate runs, but it reads dialog fields only for text changes
 * made after it is attached.
 */
private final TextWatcher textWatcher = new CounterTextWatcher(this);
	
}
