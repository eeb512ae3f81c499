// Stand-in for the Dropbox SDK's DropboxFileSizeException: a file too big to upload (outside code that can't be had here).
package com.dropbox.client2.a;

public class b_2 extends a_2 {
	public b_2(String message) {
		super(message);
	}
}
