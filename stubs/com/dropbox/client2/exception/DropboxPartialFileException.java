// Stand-in for the Dropbox SDK's DropboxPartialFileException: an upload cut short by abort (outside code that can't be had here).
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {
	public DropboxPartialFileException(String message) {
		super(message);
	}
}
