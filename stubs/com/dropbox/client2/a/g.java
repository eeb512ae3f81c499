// Stand-in for the Dropbox SDK's DropboxServerException (outside code that can't be had here):
// b is the HTTP status, a the answer's body with its error (a) and the error for the user (b).
package com.dropbox.client2.a;

public class g extends a_2 {
	public static class Body {
		public String a;
		public String b;
	}

	public final int b;
	public final Body a = new Body();

	public g(int status, String error) {
		super(status + " " + error);
		b = status;
		a.a = error;
	}
}
