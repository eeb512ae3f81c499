// Stand-in for the Dropbox SDK's DropboxFileSizeException: a file too big to upload (outside code that can't be had here).
package com.dropbox.client2.exception;

public class DropboxFileSizeException extends DropboxException {
	public DropboxFileSizeException(String message) {
		super(message);
	}
}
