// Stand-in for the Dropbox SDK's DropboxParseException: an answer that could not be read (outside code that can't be had here).
package com.dropbox.client2.a;

public class d extends a_2 {
	public d(String message) {
		super(message);
	}
}
