// Stand-in for the Dropbox SDK's sign-in activity (outside code that can't be had here). It asks
// nothing: on start it signs in with the app key it is handed, a token pair made from that key,
// keeps the answer for the session that started it and finishes at once.
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

import com.dropbox.client2.session.AccessTokenPair;

public class AuthActivity extends Activity {
	static final String EXTRA_KEY = "key";
	static final String EXTRA_SECRET = "secret";

	/** The last sign-in's answer, until a session finishes it. */
	static AccessTokenPair result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = new AccessTokenPair("token-" + getIntent().getStringExtra(EXTRA_KEY),
				"secret-" + getIntent().getStringExtra(EXTRA_SECRET));
		finish();
	}
}
