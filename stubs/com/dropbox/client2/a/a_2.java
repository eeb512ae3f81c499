// Stand-in for the Dropbox SDK's DropboxException, the supertype of its errors (outside code that can't be had here).
package com.dropbox.client2.a;

public class a_2 extends Exception {
	public a_2(String message) {
		super(message);
	}
}
