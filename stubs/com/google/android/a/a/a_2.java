// Stand-in for the licence library's obfuscator (outside code that can't be had here).
package com.google.android.a.a;

public class a_2 {
	public a_2(byte[] salt, String packageName, String deviceId) {
	}
}
