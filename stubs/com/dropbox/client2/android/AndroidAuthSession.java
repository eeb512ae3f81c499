// Stand-in for the Dropbox SDK's Android session (outside code that can't be had here). Sign-in asks
// nothing and shows no screen: startAuthentication links at once, and its answer, a token pair made
// from the app key, stays for the resumes of the asking activity, where finishAuthentication takes it.
// The app's Dropbox folder is a folder on this machine: the system property "dropbox.folder" names
// it, by default "Dropbox" under the app's files.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.File;

public class AndroidAuthSession implements Session {
	private final AppKeyPair appKeys;
	private AccessTokenPair token;
	private AccessTokenPair answer;
	private File folder;

	public AndroidAuthSession(AppKeyPair appKeys, AccessType type) {
		this(appKeys, type, null);
	}

	public AndroidAuthSession(AppKeyPair appKeys, AccessType type, AccessTokenPair token) {
		this.appKeys = appKeys;
		this.token = token;
	}

	public void startAuthentication(Context context) {
		folder = new File(System.getProperty("dropbox.folder", new File(context.getFilesDir(), "Dropbox").getPath()));
		answer = new AccessTokenPair("token-" + appKeys.key, "secret-" + appKeys.secret);
	}

	public boolean authenticationSuccessful() {
		return answer != null;
	}

	public String finishAuthentication() {
		if (answer == null) {
			throw new IllegalStateException("no sign-in to finish");
		}
		token = answer;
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
