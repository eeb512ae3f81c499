// Stand-in for the Dropbox SDK's DropboxServerException (outside code that can't be had here):
// error is the HTTP status, body the answer's body with its error and the error for the user.
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
	public static class Error {
		public String error;
		public String userError;
	}

	public final int error;
	public final Error body = new Error();

	public DropboxServerException(int status, String error) {
		super(status + " " + error);
		this.error = status;
		// userError stays null here; the SDK reads it from the server's answer.
		body.error = error;
	}
}
