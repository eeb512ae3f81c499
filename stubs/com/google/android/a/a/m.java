// Stand-in for the licence library's callback type (outside code that can't be had here):
// a(int) allows, b(int) refuses, c(int) reports an error.
package com.google.android.a.a;

public interface m {
	void a(int response);

	void b(int response);

	void c(int errorCode);
}
