// Stand-in for the Dropbox SDK's DropboxException, the supertype of its errors (outside code that can't be had here).
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
	public DropboxException(String message) {
		super(message);
	}
}
