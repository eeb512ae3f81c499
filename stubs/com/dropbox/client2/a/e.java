// Stand-in for the Dropbox SDK's DropboxPartialFileException: an upload cut short by abort (outside code that can't be had here).
package com.dropbox.client2.a;

public class e extends a_2 {
	public e(String message) {
		super(message);
	}
}
