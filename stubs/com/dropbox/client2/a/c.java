// Stand-in for the Dropbox SDK's DropboxIOException: the transfer failed (outside code that can't be had here).
package com.dropbox.client2.a;

public class c extends a_2 {
	public c(String message) {
		super(message);
	}
}
