/*
 * Places one note widget of each of the four resizable sizes on Robolectric's widget manager. It
 * can also pass one SMS, built from the sms and from system properties, through SmsReceiver. It
 * then prints each widget's shown text, header, stored note colour and background colour. Each
 * provider gets the enabled broadcast before its widget is created, and ids keeps the same order
 * as providers, so the report can name each widget's provider.
 */
package com.telbenex.smstodesktopnotetrial;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen, with Robolectric as the phone: places one note widget of each size, as a
 * launcher does, and prints what each one shows. Run: mvn -B test -Dtest=Home [-Dsms="@dn@@r@ Buy milk" -Dfrom=+15550100]
 */
@RunWith(RobolectricTestRunner.class)
public class Home {

    @Test
    public void show() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        Class<?>[] providers = {NoteWidgetProvider_1x1_resize.class, NoteWidgetProvider_1x2_resize.class,
                NoteWidgetProvider_2x1_resize.class, NoteWidgetProvider_2x2_resize.class};
        int[] ids = new int[providers.length];
        for (int i = 0; i < providers.length; i++) {
            // The array holds Class<?>, so the cast to an AppWidgetProvider type is unchecked;
            // each listed class is instantiated through its no-argument constructor.
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) providers[i];
            provider.getDeclaredConstructor().newInstance().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
            ids[i] = widgets.createWidget(provider, R.layout.note_widget);
        }
        // With no sms property, or an empty one, no message is sent and the widgets are shown as
        // placed.
        String sms = System.getProperty("sms");
        if (sms != null && !sms.isEmpty()) {
            Intent message = new Intent("android.provider.Telephony.SMS_RECEIVED")
                    .putExtra("pdus", new Object[] {SmsReceiverTest.pdu(System.getProperty("from", "+15550100"), sms)})
                    .putExtra("format", "3gpp");
            // The phone's contacts: the test's small provider, which knows only Alice.
            Robolectric.setupContentProvider(SmsReceiverTest.Contacts.class, ContactsContract.AUTHORITY);
            new SmsReceiver().onReceive(context, message);
            // Runs the work posted to the main looper, so the widget redraws caused by the message
            // are done before the views are read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < ids.length; i++) {
            View view = widgets.getViewFor(ids[i]);
            // loadNote can return null for a widget with no stored note, and the report then
            // prints a dash as its colour.
            WidgetNote note = WidgetNote.loadNote(context, ids[i]);
            Drawable background = view.findViewById(R.id.widgetMain).getBackground();
            // The background colour is printed only for a ColorDrawable, as eight hex digits with
            // alpha first; opaque blue, for example, prints as #FF0000FF.
            System.out.println("Widget " + ids[i] + " (" + providers[i].getSimpleName() + ")"
                    + ": text \"" + ((TextView) view.findViewById(R.id.widgetTitle)).getText() + "\""
                    + ", header \"" + ((TextView) view.findViewById(R.id.widgetCreator)).getText() + "\""
                    + ", colour " + (note == null ? "-" : note.getColor())
                    + (background instanceof ColorDrawable
                            ? String.format(" (#%08X)", ((ColorDrawable) background).getColor()) : ""));
        }
    }
}
