// Stand-in for the Dropbox SDK's DropboxUnlinkedException: no linked session (outside code that can't be had here).
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {
	public DropboxUnlinkedException(String message) {
		super(message);
	}
}
