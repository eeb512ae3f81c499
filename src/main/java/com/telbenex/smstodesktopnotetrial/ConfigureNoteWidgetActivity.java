package com.telbenex.smstodesktopnotetrial;

import android.app.Activity;

/** Placeholder until the configuration screen is written (issue 3). */
public class ConfigureNoteWidgetActivity extends Activity {
}
