// Stand-in for the licence library's policy (outside code that can't be had here).
package com.google.android.a.a;

import android.content.Context;

public class t {
	public t(Context context, a_2 obfuscator) {
	}
}
