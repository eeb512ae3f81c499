// Stand-in for the Dropbox SDK's DropboxIOException: the transfer failed (outside code that can't be had here).
package com.dropbox.client2.exception;

public class DropboxIOException extends DropboxException {
	public DropboxIOException(String message) {
		super(message);
	}
}
