package com.telbenex.smstodesktopnotetrial;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Runs on a worker thread after SmsReceiver has placed a new note. It blinks the widget every half
 * second for 3 + 2 x the blinking delay setting, then restores the note's look: delete button and
 * reminder line. Each pass is painted and pushed to the widget on the handler's thread.
 */
class WidgetUpdateTask implements Runnable {
    final SmsReceiver receiver;
    final String noteColor;
    final int fontColor;
    final RemoteViews views;
    final Context context;
    final int appWidgetId;
    private final Handler handler;
    final AppWidgetManager awm;
    boolean blinkOn;
    volatile int blinkRemaining;
    int backgroundRes;
    int textColor;
    int secondaryTextColor;

    WidgetUpdateTask(SmsReceiver receiver, String noteColor, int fontColor, RemoteViews views, Context context,
            int appWidgetId, Handler handler, AppWidgetManager awm) {
        this.receiver = receiver;
        this.noteColor = noteColor;
        this.fontColor = fontColor;
        this.views = views;
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.handler = handler;
        this.awm = awm;
        this.blinkOn = false;
        this.blinkRemaining = 3 + 2 * Integer.parseInt(receiver.previewLength);
    }

    @Override
    public void run() {
        // The note's own colours, as SmsReceiver painted them
        if (noteColor.equals("1")) {
            backgroundRes = R.color.red_color;
        } else if (noteColor.equals("2")) {
            backgroundRes = R.color.blue_color;
        } else if (noteColor.equals("3")) {
            backgroundRes = R.color.green_color;
        } else if (noteColor.equals("4")) {
            backgroundRes = R.color.yellow_color;
        } else if (noteColor.equals("5")) {
            backgroundRes = R.color.orange_color;
        } else if (noteColor.equals("6")) {
            backgroundRes = R.color.violet_color;
        } else {
            backgroundRes = emptyBackground(receiver.refreshInterval);
        }
        secondaryTextColor = noteColor.equals("1") ? Color.WHITE : Color.BLACK;
        int[] fontColors = { 0, R.color.red_color, R.color.blue_color, R.color.green_color, R.color.yellow_color,
                R.color.orange_color, R.color.violet_color, R.color.white_color, R.color.black_color };
        if (fontColor >= 1 && fontColor <= 8) {
            textColor = context.getResources().getColor(fontColors[fontColor]);
        } else {
            textColor = context.getResources().getColor(noteColor.equals("1") ? R.color.white_color : R.color.black_color);
        }
        while (blinkRemaining > 0) {
            blinkRemaining -= 1;
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
            final boolean last = (blinkRemaining == 0);
            final boolean on = blinkOn;
            blinkOn = !blinkOn;
            handler.post(new Runnable() {
                public void run() {
                    paint(on, last);
                }
            });
        }
    }

    /**
     * Paints one pass on the handler's thread and pushes it. A note removed meanwhile stops the
     * blinking and leaves the widget as its remover set it.
     */
    void paint(boolean on, boolean last) {
        WidgetNote note = WidgetNote.loadNote(context, appWidgetId);
        if (note == null) {
            blinkRemaining = 0;
            return;
        }
        if (on || last) {
            views.setInt(R.id.widgetMain, "setBackgroundResource", backgroundRes);
            views.setInt(R.id.widgetTitle, "setTextColor", textColor);
            views.setInt(R.id.widgetCreator, "setTextColor", secondaryTextColor);
            views.setInt(R.id.widgetReminder, "setTextColor", secondaryTextColor);
        } else {
            // Mode "F" blinks the background and the text; any other mode the text only
            int alternate = (receiver.widgetMode.equals("F") || textColor != Color.BLACK) ? Color.BLACK : Color.WHITE;
            if (receiver.widgetMode.equals("F")) {
                views.setInt(R.id.widgetMain, "setBackgroundResource", R.color.white_color);
            }
            views.setInt(R.id.widgetTitle, "setTextColor", alternate);
            views.setInt(R.id.widgetCreator, "setTextColor", alternate);
            views.setInt(R.id.widgetReminder, "setTextColor", alternate);
        }
        if (last) {
            if (!receiver.hideIcon) {
                views.setInt(R.id.widgetButton, "setVisibility", View.VISIBLE);
            }
            // The reminder line follows the reminder clock setting: "D" date and time, "N" nothing,
            // any other value the marker alone
            String reminderType = note.getReminderType();
            if (reminderType.equals("") || receiver.headerMode.equals("N")) {
                views.setInt(R.id.reminderTextCenterWrapper, "setVisibility", View.INVISIBLE);
                views.setTextViewText(R.id.widgetReminder, "");
            } else {
                views.setInt(R.id.reminderTextCenterWrapper, "setVisibility", View.VISIBLE);
                String text = "";
                if (receiver.headerMode.equals("D")) {
                    String appendix = reminderType.equals("O") ? "" : (reminderType.equals("A") ? "(-)" : "(>)");
                    String value1 = note.getReminderValue1();
                    text = (value1.equals("") ? "" : value1 + " ") + note.getReminderValue2() + " " + appendix;
                }
                views.setTextViewText(R.id.widgetReminder, text);
            }
        }
        awm.updateAppWidget(appWidgetId, views);
    }

    /**
     * The empty-note shade for the transparency setting "0" to "100"; any other value the "60" one.
     */
    static int emptyBackground(String percent) {
        if (percent.equals("0")) return R.color.widget_background_0;
        if (percent.equals("20")) return R.color.widget_background_20;
        if (percent.equals("40")) return R.color.widget_background_40;
        if (percent.equals("80")) return R.color.widget_background_80;
        if (percent.equals("100")) return R.color.widget_background_100;
        return R.color.widget_background_60;
    }
}
