// Stand-in for the Dropbox SDK's DropboxParseException: an answer that could not be read (outside code that can't be had here).
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {
	public DropboxParseException(String message) {
		super(message);
	}
}
