// Stand-in for the licence library's checker (outside code that can't be had here). No licence
// server can be reached from here, so every check is refused, and the callback is answered at once.
package com.google.android.a.a;

import android.content.Context;

public class i {
	public i(Context context, t policy, String publicKey) {
	}

	/** Checks the licence: always refused. */
	public void a(m callback) {
		callback.b(0);
	}

	/** Releases the checker. */
	public void a() {
	}
}
