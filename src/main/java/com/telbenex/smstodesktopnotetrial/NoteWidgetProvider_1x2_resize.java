package com.telbenex.smstodesktopnotetrial;

/**
 * Dummy receiver for resize-enabled 1x2 widget.
 *
 */
public class NoteWidgetProvider_1x2_resize extends NoteWidgetProvider {

	
}
