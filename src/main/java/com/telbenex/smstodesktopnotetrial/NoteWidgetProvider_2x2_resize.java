package com.telbenex.smstodesktopnotetrial;

/**
 * Dummy receiver for resize-enabled 2x2 widget.
 *
 */
public class NoteWidgetProvider_2x2_resize extends NoteWidgetProvider {

	
}
