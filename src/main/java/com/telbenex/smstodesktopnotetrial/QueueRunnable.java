package com.telbenex.smstodesktopnotetrial;

import android.speech.tts.TextToSpeech;
import java.util.HashMap;

/**
 * Speaks the queued note texts in order and frees their slots. The last one carries an utterance
 * id, so the service stops itself once it has been spoken.
 */
class QueueRunnable implements Runnable {
	final TextToSpeechService service;

	QueueRunnable(TextToSpeechService service) {
		this.service = service;
	}

	public void run() {
		String[] queue = { service.queuedNote1, service.queuedNote2, service.queuedNote3,
				service.queuedNote4, service.queuedNote5 };
		service.queuedNote1 = "";
		service.queuedNote2 = "";
		service.queuedNote3 = "";
		service.queuedNote4 = "";
		service.queuedNote5 = "";

		int last = -1;
		for (int i = 0; i < queue.length; i++) {
			if (!queue[i].equals("")) {
				last = i;
			}
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "note");
		service.textToSpeech.setOnUtteranceCompletedListener(service);
		for (int i = 0; i <= last; i++) {
			if (!queue[i].equals("")) {
				service.textToSpeech.speak(queue[i], TextToSpeech.QUEUE_ADD, i == last ? params : null);
			}
		}
	}
}
