// Stand-in for the Dropbox SDK's DropboxUnlinkedException: no linked session (outside code that can't be had here).
package com.dropbox.client2.a;

public class i extends a_2 {
	public i(String message) {
		super(message);
	}
}
