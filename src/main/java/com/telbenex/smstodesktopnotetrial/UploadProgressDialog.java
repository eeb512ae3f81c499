package com.telbenex.smstodesktopnotetrial;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * This progress dialog hides the progress number text of the standard dialog.
 */
public class UploadProgressDialog extends ProgressDialog {

	final DropboxUploadTask task;

	public UploadProgressDialog(DropboxUploadTask task, Context context) {
		super(context);
		this.task = task;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Hide the progress number view
        try {
            // Must follow super.onCreate, which builds the standard layout that the number view
            // belongs to.
            Method m = TextView.class.getMethod("setVisibility", new Class[] { Integer.TYPE });
            // getDeclaredFields lists only one class's own fields, so the lookup targets the
            // direct parent, ProgressDialog, as long as this class is not subclassed further.
            Class<?> superClass = getClass().getSuperclass();
            Field lookup[] = superClass.getDeclaredFields();
            for (Field aLookup : lookup) {
                if (aLookup.getName().equalsIgnoreCase("mProgressNumber")) {
                    aLookup.setAccessible(true);
                    m.invoke(((TextView) aLookup.get(this)), View.GONE);
                }
            }
        } catch (Exception e) { //The dialog internals may not be accessible; keep the standard behavior
        }
	}
}
