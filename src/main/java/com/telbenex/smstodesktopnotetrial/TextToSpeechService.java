package com.telbenex.smstodesktopnotetrial;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

/**
 * This service implements text-to-speech functionality for notes.
 *
 */
public class TextToSpeechService extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	// Text of the note, which will be spoken
	private String noteText;
	// Flag whether the service has been started
	private boolean started = false;
	// Flag whether the Text-to-Speech engine is ready
	private boolean ready = false;
	
	/**
	 * Created in onCreate. It can speak only after onInit reports SUCCESS and the language is
	 * accepted, which sets ready.
	 */
	TextToSpeech textToSpeech;
	
	// Queue of up to five note texts
	String queuedNote1 = "";
	String queuedNote2 = "";
	String queuedNote3 = "";
	String queuedNote4 = "";
	String queuedNote5 = "";
	
	/**
	 * Service onStartCommand reads the note text and queues it
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		
        // Read the note text from the intent
        noteText = intent.getStringExtra("notetext");
        
        // The first start only marks started; its text is queued by onInit once the engine is
        // ready. A second start before onInit overwrites noteText, so only the latest text is
        // queued then.
        if ( (started) && (ready) ) {
        	// If the service has started, but the note has been triggered again,
    		// add the note text to the queue
        	queueNote();
        }
        else {
        	started = true;
        }
       
		// If the service is killed, the system restarts it and delivers the last intent again.
		return START_REDELIVER_INTENT;
	}
	
	/**
	 * Place the note text in the first free queue slot
	 */
	private void queueNote() {
		
		// A slot counts as free when it holds "". With all five slots full the text is dropped,
		// but a processing run is still posted.
		if (queuedNote1.equals("")) {
			queuedNote1 = noteText;
		}
		else if (queuedNote2.equals("")) {
			queuedNote2 = noteText;
		}
		else if (queuedNote3.equals("")) {
			queuedNote3 = noteText;
		}
		else if (queuedNote4.equals("")) {
			queuedNote4 = noteText;
		}
		else if (queuedNote5.equals("")) {
			queuedNote5 = noteText;
		}
		
		// Process the queue after a delay of 3 seconds
		Handler handler = new Handler();
		Runnable runnable = new QueueRunnable(this);
	  		
		handler.postDelayed(runnable, 3000);
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    
    @Override
    public void onCreate() {
        textToSpeech = new TextToSpeech(this, this);
    }
    
    @Override
    public void onDestroy() {
        if (textToSpeech != null) {

            stopSelf();

            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        super.onDestroy();
    }

	@Override
	public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.getDefault());
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.language_error),
                        Toast.LENGTH_LONG).show();
                stopSelf();
            }
            else {
            	// Queue the note
            	queueNote();
            	ready = true;
            }
        }
        else {
        	Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.tts_engine_error),
                    Toast.LENGTH_LONG).show();
        	stopSelf();
        }

	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		// After the note has been spoken, stop the service
		
      	stopSelf();
	}
}
