package com.telbenex.smstodesktopnotetrial;

/**
 * Dummy receiver for resize-enabled 1x1 widget.
 *
 */
public class NoteWidgetProvider_1x1_resize extends NoteWidgetProvider {

	
}
