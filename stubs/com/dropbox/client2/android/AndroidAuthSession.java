// Stand-in for the Dropbox SDK's Android session (outside code that can't be had here).
// startAuthentication starts the sign-in activity, AuthActivity; once that has run,
// authenticationSuccessful() is true and finishAuthentication takes its answer as the session's token.
// The app's Dropbox folder is a folder on this machine: the system property "dropbox.folder" names
// it, by default "Dropbox" under the app's files.
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.File;

public class AndroidAuthSession implements Session {
	private final AppKeyPair appKeys;
	private AccessTokenPair token;
	private File folder;

	public AndroidAuthSession(AppKeyPair appKeys, AccessType type) {
		this(appKeys, type, null);
	}

	/**
	 * The stub ignores type, whereas the SDK uses it to choose app-folder or full Dropbox access.
	 */
	public AndroidAuthSession(AppKeyPair appKeys, AccessType type, AccessTokenPair token) {
		this.appKeys = appKeys;
		this.token = token;
	}

	public void startAuthentication(Context context) {
		folder = new File(System.getProperty("dropbox.folder", new File(context.getFilesDir(), "Dropbox").getPath()));
		AuthActivity.result = null;
		Intent intent = new Intent(context, AuthActivity.class)
				.putExtra(AuthActivity.EXTRA_KEY, appKeys.key).putExtra(AuthActivity.EXTRA_SECRET, appKeys.secret);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public boolean authenticationSuccessful() {
		return AuthActivity.result != null;
	}

	public String finishAuthentication() {
		if (AuthActivity.result == null) {
			throw new IllegalStateException("no sign-in to finish");
		}
		token = AuthActivity.result;
		AuthActivity.result = null;
		// Always "1" in this stub; the SDK's finishAuthentication returns the signed-in user's id.
		return "1";
	}

	public AccessTokenPair getAccessTokenPair() {
		return token;
	}

	public boolean isLinked() {
		return token != null;
	}

	public void unlink() {
		token = null;
	}

	/** The folder on this machine that stands for the app's Dropbox folder. */
	public File getFolder() {
		return folder;
	}
}
