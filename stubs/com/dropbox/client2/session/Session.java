// Stand-in for the Dropbox SDK's session type and its access types (outside code that can't be had here).
package com.dropbox.client2.session;

public interface Session {
	/**
	 * The SDK also has DROPBOX; this stub has only APP_FOLDER.
	 */
	enum AccessType { APP_FOLDER }
}
