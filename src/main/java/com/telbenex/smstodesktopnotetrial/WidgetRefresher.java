package com.telbenex.smstodesktopnotetrial;

/**
 * Pushes the views painted by a WidgetUpdater pass to the reminded widget. Posted to the main
 * thread after each pass.
 */
class WidgetRefresher implements Runnable {
	final WidgetUpdater updater;

	WidgetRefresher(WidgetUpdater updater) {
		this.updater = updater;
	}

	public void run() {
		if (android.os.Build.VERSION.SDK_INT >= 11) updater.action.awm.partiallyUpdateAppWidget(updater.action.widgetId, updater.action.rv); else updater.action.awm.updateAppWidget(updater.action.widgetId, updater.action.rv);
	}
}
