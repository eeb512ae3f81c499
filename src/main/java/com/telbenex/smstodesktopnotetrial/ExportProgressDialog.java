package com.telbenex.smstodesktopnotetrial;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * ProgressDialog that hides its progress number view.
 */
public class ExportProgressDialog extends ProgressDialog {
    final ExportTask task;

    public ExportProgressDialog(ExportTask task, Context context) {
        super(context);

        this.task = task;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getSuperclass is ProgressDialog only while this class extends it directly; a deeper
            // subclass would search the wrong class.
            Class<?> ProgressDialogClass = getClass().getSuperclass();

            // hide the progress number view through reflection
            Method setVisibility = TextView.class.getMethod("setVisibility", int.class);

            for (Field field : ProgressDialogClass.getDeclaredFields()) {
                // The field is looked up by its private name; any failure is swallowed and the
                // number view stays visible.
                if (field.getName().equalsIgnoreCase("mProgressNumber")) {
                    field.setAccessible(true); // was a private member

                    Object view = field.get(this);
                    setVisibility.invoke((TextView) view, TextView.GONE);
                }
            }
        } catch (Exception e) {
            // presumably interface changed and the field reference is no longer correct
            // be safe and go without this ui element
        }
    }
}
