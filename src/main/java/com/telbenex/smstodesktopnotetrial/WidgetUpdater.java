/*
 * Runs a blink sequence on a note widget's RemoteViews held by an AlarmAction, then restores the
 * note's final look. run first picks a background resource and two text colours from the note's
 * colour code, its font colour and the action's duration. It then loops: each pass sleeps 500 ms,
 * reloads the note and draws the other half of the blink, and the last pass applies the final
 * colours and either the reminder label or the archive cleanup. State passes through the action's
 * fields and this updater's own fields, which later passes reuse. After each pass a
 * WidgetRefresher built on this updater is posted to the handler.
 */
package com.telbenex.smstodesktopnotetrial;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Locale;

class WidgetUpdater implements Runnable {
    final AlarmAction action;
    private final Handler handler;
    /**
     * Tells which half of the blink the next pass draws. It starts false, so the first pass draws
     * the alternate scheme, and it flips at the end of each pass that finishes without an
     * exception.
     */
    boolean blinkOn;
    /**
     * Passes left in the loop in run. It drops by one each pass and is forced to 0 when the note
     * no longer loads.
     */
    int blinkRemaining;
    String label;
    String colorCode;
    /**
     * textColor, backgroundRes and secondaryTextColor start at -1 and are set at the top of run.
     * The restore step may replace them from the action's repeatMode and delay.
     */
    int textColor;
    int backgroundRes;
    int secondaryTextColor;
    /**
     * The trace path and the three writers are used only while an archived note is removed with
     * tracing on.
     */
    String tracePath;
    FileWriter traceFileWriter;
    StringWriter traceBuffer;
    PrintWriter traceWriter;
    int blinkLimit;
    /**
     * Holds the earlier trace file content. It keeps its last value, first the empty string,
     * whenever reading the file throws.
     */
    String lastTrace;

    WidgetUpdater(AlarmAction action, Handler handler) {
        this.action = action;
        this.handler = handler;
        this.blinkOn = false;
        // The action's interval must parse as an integer, or the constructor throws. Example:
        // interval "2" gives 3 + 4 = 7 passes, about 3.5 seconds at 500 ms each. The count is odd
        // for any whole interval.
        this.blinkRemaining = (3 + 2 * Integer.parseInt(action.interval));
        this.backgroundRes = -1;
        this.textColor = -1;
        this.secondaryTextColor = -1;
        this.blinkLimit = 15;
        this.lastTrace = "";
        this.label = "";
    }

    @Override
    public void run() {
        // pending is set before the null check below. Once run has started for an action, any
        // later run on that action returns here, even when the note data was missing.
        if (this.action.pending) {
            return;
        }
        this.action.pending = true;
        // With no note data, nothing is drawn and no refresh is posted.
        if (this.action.nd == null) {
            return;
        }
        this.colorCode = this.action.nd.getColor();
        // A null colour code, or one outside "1" to "6", falls back on a background chosen by the
        // action's duration, one of "0", "20", "40", "60", "80" or "100". Any other duration
        // leaves backgroundRes at -1. Example: colour "4" picks its own background with black
        // secondary text.
        if (this.colorCode == null) {
            if (this.action.duration.equals("0")) {
                this.backgroundRes = 2131099671;
            }
            if (this.action.duration.equals("20")) {
                this.backgroundRes = 2131099672;
            }
            if (this.action.duration.equals("40")) {
                this.backgroundRes = 2131099673;
            }
            if (this.action.duration.equals("60")) {
                this.backgroundRes = 2131099674;
            }
            if (this.action.duration.equals("80")) {
                this.backgroundRes = 2131099675;
            }
            if (this.action.duration.equals("100")) {
                this.backgroundRes = 2131099676;
            }
            this.secondaryTextColor = Color.WHITE;
        } else if (this.colorCode.equals("1")) {
            this.backgroundRes = 2131099677;
            this.secondaryTextColor = Color.WHITE;
        } else if (this.colorCode.equals("2")) {
            this.backgroundRes = 2131099678;
            this.secondaryTextColor = Color.BLACK;
        } else if (this.colorCode.equals("3")) {
            this.backgroundRes = 2131099679;
            this.secondaryTextColor = Color.BLACK;
        } else if (this.colorCode.equals("4")) {
            this.backgroundRes = 2131099680;
            this.secondaryTextColor = Color.BLACK;
        } else if (this.colorCode.equals("5")) {
            this.backgroundRes = 2131099681;
            this.secondaryTextColor = Color.BLACK;
        } else if (this.colorCode.equals("6")) {
            this.backgroundRes = 2131099682;
            this.secondaryTextColor = Color.BLACK;
        } else {
            if (this.action.duration.equals("0")) {
                this.backgroundRes = 2131099671;
            }
            if (this.action.duration.equals("20")) {
                this.backgroundRes = 2131099672;
            }
            if (this.action.duration.equals("40")) {
                this.backgroundRes = 2131099673;
            }
            if (this.action.duration.equals("60")) {
                this.backgroundRes = 2131099674;
            }
            if (this.action.duration.equals("80")) {
                this.backgroundRes = 2131099675;
            }
            if (this.action.duration.equals("100")) {
                this.backgroundRes = 2131099676;
            }
            this.secondaryTextColor = Color.WHITE;
        }
        // Font colour codes 1 to 8 map to fixed colours. Code 0 and any other number fall back on
        // whether the note colour is "1". The font colour must parse as an integer, or this throws
        // outside any catch.
        int i = Integer.parseInt(this.action.nd.getFontColor());
        if (i == 0) {
            if ("1".equals(this.action.nd.getColor())) {
                this.textColor = this.action.r.getColor(2131099683);
            } else {
                this.textColor = this.action.r.getColor(2131099684);
            }
        } else if (i == 1) {
            this.textColor = this.action.r.getColor(2131099677);
        } else if (i == 2) {
            this.textColor = this.action.r.getColor(2131099678);
        } else if (i == 3) {
            this.textColor = this.action.r.getColor(2131099679);
        } else if (i == 4) {
            this.textColor = this.action.r.getColor(2131099680);
        } else if (i == 5) {
            this.textColor = this.action.r.getColor(2131099681);
        } else if (i == 6) {
            this.textColor = this.action.r.getColor(2131099682);
        } else if (i == 7) {
            this.textColor = this.action.r.getColor(2131099683);
        } else if (i == 8) {
            this.textColor = this.action.r.getColor(2131099684);
        } else if ("1".equals(this.action.nd.getColor())) {
            this.textColor = this.action.r.getColor(2131099683);
        } else {
            this.textColor = this.action.r.getColor(2131099684);
        }
        // Alternate the note colours every half second until the blink count runs out
        while (this.blinkRemaining != 0) {
            // The count drops before the sleep, so a pass that is interrupted or throws still uses
            // up one of the passes.
            this.blinkRemaining -= 1;
            try {
                Thread.sleep(500L);
                // The note is reloaded on every pass, so a widget whose note is removed mid-blink
                // stops at once.
                WidgetNote note = WidgetNote.loadNote(this.action.context, this.action.widgetId);
                if (note == null) {
                    // Setting the count to zero ends the loop after this pass and sends control
                    // into the restore step below in the same pass.
                    this.blinkRemaining = 0;
                    this.action.rv.setInt(2131165291, "setTextColor", Color.BLACK);
                    this.action.rv.setInt(2131165288, "setTextColor", Color.BLACK);
                    this.action.rv.setInt(2131165322, "setTextColor", Color.BLACK);
                    this.action.rv.setTextViewText(2131165291, "");
                    // Only the six known duration values set a background here; any other value
                    // keeps whatever background the view last had.
                    if (this.action.duration.equals("0")) {
                        this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099671);
                    }
                    if (this.action.duration.equals("20")) {
                        this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099672);
                    }
                    if (this.action.duration.equals("40")) {
                        this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099673);
                    }
                    if (this.action.duration.equals("60")) {
                        this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099674);
                    }
                    if (this.action.duration.equals("80")) {
                        this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099675);
                    }
                    if (this.action.duration.equals("100")) {
                        this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099676);
                    }
                    this.action.rv.setInt(2131165323, "setVisibility", View.INVISIBLE);
                    this.action.rv.setInt(2131165319, "setVisibility", View.GONE);
                    this.action.rv.setInt(2131165320, "setVisibility", View.INVISIBLE);
                    this.action.rv.setTextViewText(2131165288, "");
                    this.action.rv.setInt(2131165321, "setVisibility", View.INVISIBLE);
                    this.action.rv.setTextViewText(2131165322, "");
                } else {
                    // When blinkOn is true, the note's own colours are drawn. In display mode "F"
                    // the background is set as well; in any other mode only the three text views
                    // change.
                    if (this.blinkOn) {
                        if (this.action.displayMode.equals("F")) {
                            this.action.rv.setInt(2131165318, "setBackgroundResource", this.backgroundRes);
                            this.action.rv.setInt(2131165291, "setTextColor", this.textColor);
                            this.action.rv.setInt(2131165288, "setTextColor", this.textColor);
                            this.action.rv.setInt(2131165322, "setTextColor", this.textColor);
                        } else {
                            this.action.rv.setInt(2131165291, "setTextColor", this.textColor);
                            this.action.rv.setInt(2131165288, "setTextColor", this.textColor);
                            this.action.rv.setInt(2131165322, "setTextColor", this.textColor);
                        }
                    } else {
                        // The off half draws a fixed background with black text in mode "F". In
                        // other modes it turns the text white when the note's text colour is
                        // black, and black in every other case.
                        if (this.action.displayMode.equals("F")) {
                            this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099683);
                            this.action.rv.setInt(2131165291, "setTextColor", Color.BLACK);
                            this.action.rv.setInt(2131165288, "setTextColor", Color.BLACK);
                            this.action.rv.setInt(2131165322, "setTextColor", Color.BLACK);
                        } else if (this.textColor == Color.BLACK) {
                            this.action.rv.setInt(2131165291, "setTextColor", Color.WHITE);
                            this.action.rv.setInt(2131165288, "setTextColor", Color.WHITE);
                            this.action.rv.setInt(2131165322, "setTextColor", Color.WHITE);
                        } else {
                            this.action.rv.setInt(2131165291, "setTextColor", Color.BLACK);
                            this.action.rv.setInt(2131165288, "setTextColor", Color.BLACK);
                            this.action.rv.setInt(2131165322, "setTextColor", Color.BLACK);
                        }
                    }
                }
                // The flip happens only when the pass completes. An exception above skips it, so
                // the next pass draws the same half again.
                this.blinkOn = (!this.blinkOn);
            } catch (InterruptedException interrupted) {
            } catch (Exception ignored) {
            }

            // Blinking is over: restore the note's final appearance
            if (this.blinkRemaining == 0) {
                // The note is loaded again here because the per-pass load sits inside the try and
                // may not have run.
                WidgetNote currentNote = WidgetNote.loadNote(this.action.context, this.action.widgetId);
                // The view is made visible only for a loaded note that is neither hidden nor
                // archived. Other cases leave its visibility unchanged here; the archive branch
                // below hides it itself.
                if (!this.action.hideView && !this.action.archived && currentNote != null) {
                    this.action.rv.setInt(2131165323, "setVisibility", View.VISIBLE);
                }

                if (currentNote != null) {
                    // In mode "F" with a repeatMode other than "0", the note takes repeatMode as
                    // its new colour. The text colour comes from delay 0 to 6, where 0 decides by
                    // whether repeatMode is "1". Background and secondary text come from
                    // repeatMode "1" to "6". A delay above 6 keeps the text colour picked at the
                    // start of run.
                    if (!this.action.repeatMode.equals("0") && this.action.displayMode.equals("F")) {
                        if (this.action.delay.intValue() == 0) {
                            if (this.action.repeatMode.equals("1")) {
                                this.textColor = this.action.r.getColor(2131099683);
                            } else {
                                this.textColor = this.action.r.getColor(2131099684);
                            }
                        } else if (this.action.delay.intValue() == 1) {
                            this.textColor = this.action.r.getColor(2131099677);
                        } else if (this.action.delay.intValue() == 2) {
                            this.textColor = this.action.r.getColor(2131099678);
                        } else if (this.action.delay.intValue() == 3) {
                            this.textColor = this.action.r.getColor(2131099679);
                        } else if (this.action.delay.intValue() == 4) {
                            this.textColor = this.action.r.getColor(2131099680);
                        } else if (this.action.delay.intValue() == 5) {
                            this.textColor = this.action.r.getColor(2131099681);
                        } else if (this.action.delay.intValue() == 6) {
                            this.textColor = this.action.r.getColor(2131099682);
                        }
                        if (this.action.repeatMode.equals("1")) {
                            this.backgroundRes = 2131099677;
                            this.secondaryTextColor = Color.WHITE;
                        } else if (this.action.repeatMode.equals("2")) {
                            this.backgroundRes = 2131099678;
                            this.secondaryTextColor = Color.BLACK;
                        } else if (this.action.repeatMode.equals("3")) {
                            this.backgroundRes = 2131099679;
                            this.secondaryTextColor = Color.BLACK;
                        } else if (this.action.repeatMode.equals("4")) {
                            this.backgroundRes = 2131099680;
                            this.secondaryTextColor = Color.BLACK;
                        } else if (this.action.repeatMode.equals("5")) {
                            this.backgroundRes = 2131099681;
                            this.secondaryTextColor = Color.BLACK;
                        } else if (this.action.repeatMode.equals("6")) {
                            this.backgroundRes = 2131099682;
                            this.secondaryTextColor = Color.BLACK;
                        }
                        // Saving here means the next load of this note sees repeatMode as its
                        // colour code.
                        currentNote.setColor(this.action.repeatMode);
                        currentNote.saveAll(this.action.context);
                    }
                    // The first text view gets textColor and the other two get secondaryTextColor,
                    // unlike the blink passes, which give all three the same colour.
                    this.action.rv.setInt(2131165318, "setBackgroundResource", this.backgroundRes);
                    this.action.rv.setInt(2131165291, "setTextColor", this.textColor);
                    this.action.rv.setInt(2131165288, "setTextColor", this.secondaryTextColor);
                    this.action.rv.setInt(2131165322, "setTextColor", this.secondaryTextColor);
                    // An archived note is cleared off the widget, its database row is moved aside
                    // and its stored entries are cleared.
                    if (this.action.archived) {
                        this.action.rv.setTextViewText(2131165291, "");
                        // This background is set first so that a duration outside the six known
                        // values still gets one. A matching duration then overrides it.
                        this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099671);
                        if (this.action.duration.equals("0")) {
                            this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099671);
                        }
                        if (this.action.duration.equals("20")) {
                            this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099672);
                        }
                        if (this.action.duration.equals("40")) {
                            this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099673);
                        }
                        if (this.action.duration.equals("60")) {
                            this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099674);
                        }
                        if (this.action.duration.equals("80")) {
                            this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099675);
                        }
                        if (this.action.duration.equals("100")) {
                            this.action.rv.setInt(2131165318, "setBackgroundResource", 2131099676);
                        }
                        this.action.rv.setInt(2131165320, "setVisibility", View.INVISIBLE);
                        this.action.rv.setInt(2131165323, "setVisibility", View.INVISIBLE);
                        this.action.rv.setInt(2131165319, "setVisibility", View.GONE);
                        this.action.rv.setTextViewText(2131165288, "");
                        this.action.rv.setInt(2131165321, "setVisibility", View.INVISIBLE);
                        this.action.rv.setTextViewText(2131165322, "");
                        // Marks this widget's row in SMSFDNOTES with SDN_DELETED "O" and moves it off
                        // the widget id, as every other removal does, so the widget's next note can take it.
                        SQLiteDatabase conn = this.action.context.openOrCreateDatabase("SmsToDesktopNoteTrial.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
                        conn.setVersion(1);
                        conn.setLocale(Locale.getDefault());
                        conn.setLockingEnabled(true);
                        ContentValues values = new ContentValues();
                        // Example: widget id 12 with a random draw of 345 gives SDN_ID 2000357.
                        // The new id always falls between 2000000 + widgetId and that sum plus
                        // 99999.
                        values.put("SDN_ID", 2000000 + this.action.widgetId + new java.util.Random().nextInt(100000));
                        values.put("SDN_DELETED", "O");
                        // Only the row whose SDN_ID equals the widget id is changed; if no row
                        // matches, the table is left as it was.
                        conn.update("SMSFDNOTES", values, "SDN_ID=?", new String[] {String.valueOf(this.action.widgetId)});
                        conn.close();
                        // Clears the stored preference entries for this widget id; no note fields
                        // are written back.
                        WidgetNote.saveNote(this.action.context, this.action.widgetId);
                        // Trace logic
                        if (action.trace == true) {
                            traceBuffer = new StringWriter();
                            traceWriter = new PrintWriter(traceBuffer);
                            try {
                                lastTrace = action.readFile(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt");
                            } catch (IOException e) {
                                // do nothing...
                            }
                            Date dt = new Date();
                            if (lastTrace.length() > 0) {
                                traceWriter.println(lastTrace);
                            } else {
                                // When there is no earlier content, a header line opens the file
                                // instead.
                                traceWriter.println(action.df3.format(dt) + " " + action.df5.format(dt) + " (" + dt.getTime() + ") - Trace for SmstoDesktopNotes begins...\n");
                            }
                            // Each entry stamps the moment with the action's two date formats and
                            // the epoch milliseconds, followed by the widget id.
                            traceWriter.println(action.df3.format(dt) + " " + action.df5.format(dt) + " (" + dt.getTime() + ") - Delete note #" + action.widgetId);
                            if (traceBuffer.toString().length() > 0) {
                                try {
                                    String keyValue;
                                    tracePath = Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/trace.txt";
                                    File traceDir = new File(Environment.getExternalStorageDirectory().toString() + "/smstodesktopnotetrial/");
                                    // A folder that is absent and cannot be made shows up as the
                                    // IOException from FileWriter below, which is printed and then
                                    // dropped.
                                    traceDir.mkdirs();
                                    traceFileWriter = new FileWriter(tracePath);
                                    keyValue = traceBuffer.toString();
                                    try {
                                        traceFileWriter.write(keyValue);
                                    } finally {
                                        // close runs even when write throws, so the file handle is
                                        // released either way.
                                        traceFileWriter.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // End Trace Logic
                    } else {
                        String reminderType = currentNote.getReminderType();
                        // The reminder line is hidden when the note has no reminder type or when
                        // the action's repeatType is "N".
                        if (reminderType.equals("") || this.action.repeatType.equals("N")) {
                            this.action.rv.setInt(2131165321, "setVisibility", View.INVISIBLE);
                            this.action.rv.setTextViewText(2131165322, "");
                        } else {
                            this.action.rv.setInt(2131165321, "setVisibility", View.VISIBLE);
                            // Only repeatType "D" fills in the label; any other value shows the
                            // view with empty text.
                            if (this.action.repeatType.equals("D")) {
                                String reminderValue1 = currentNote.getReminderValue1();
                                String reminderValue2 = currentNote.getReminderValue2();
                                String appendix;
                                // Example: values "Mon" and "08:30" with type "W" give "Mon 08:30
                                // (>)". Type "O" gives "Mon 08:30 " with a trailing space. An
                                // empty first value is dropped together with its space.
                                if (reminderType.equals("O")) {
                                    appendix = "";
                                } else if (reminderType.equals("A")) {
                                    appendix = "(-)";
                                } else {
                                    appendix = "(>)";
                                }
                                if (reminderValue1.equals("")) {
                                    this.action.rv.setTextViewText(2131165322, reminderValue2 + " " + appendix);
                                } else {
                                    this.action.rv.setTextViewText(2131165322, reminderValue1 + " " + reminderValue2 + " " + appendix);
                                }
                            } else {
                                this.action.rv.setTextViewText(2131165322, "");
                            }
                        }
                    }
                }
            }
            // This is posted after every pass, the last one included, so each pass's changes are
            // followed by a WidgetRefresher holding this updater on the handler's thread.
            handler.post(new WidgetRefresher(this));
        }
    }
}
