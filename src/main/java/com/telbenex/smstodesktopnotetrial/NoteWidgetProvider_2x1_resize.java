package com.telbenex.smstodesktopnotetrial;

/**
 * Dummy receiver for resize-enabled 2x1 widget.
 *
 */
public class NoteWidgetProvider_2x1_resize extends NoteWidgetProvider {

	
}
