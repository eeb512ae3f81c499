// Stand-in for the Dropbox SDK's DropboxAPI (outside code that can't be had here). Remote paths are
// read under the session's folder on this machine: a() gives the session, a(path, ...) the metadata
// (d = is a folder), a(path) creates a folder and a(path, in, length, listener) an upload request.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;

import java.io.File;
import java.io.InputStream;

public class a_2 {
	/** The SDK caps one upload at 150 MB. */
	static final long MAX_UPLOAD = 150L * 1024 * 1024;

	public static class Entry {
		public boolean d;
	}

	private final AndroidAuthSession session;

	public a_2(AndroidAuthSession session) {
		this.session = session;
	}

	public AndroidAuthSession a() {
		return session;
	}

	public Entry a(String path, int fileLimit, String hash, boolean list, String rev) throws com.dropbox.client2.a.a_2 {
		File file = file(path);
		if (!file.exists()) {
			throw new com.dropbox.client2.a.g(404, "Path '" + path + "' not found");
		}
		Entry entry = new Entry();
		entry.d = file.isDirectory();
		return entry;
	}

	public void a(String path) throws com.dropbox.client2.a.a_2 {
		File folder = file(path);
		if (folder.exists()) {
			throw new com.dropbox.client2.a.g(403, "A file or folder already exists at '" + path + "'");
		}
		if (!folder.mkdirs()) {
			throw new com.dropbox.client2.a.c("cannot create " + folder);
		}
	}

	public f a(String path, InputStream in, long length, g listener) throws com.dropbox.client2.a.a_2 {
		if (length > MAX_UPLOAD) {
			throw new com.dropbox.client2.a.b_2(length + " bytes");
		}
		return new f(file(path), in, length, listener);
	}

	private File file(String path) throws com.dropbox.client2.a.a_2 {
		if (!session.isLinked()) {
			throw new com.dropbox.client2.a.i("not linked");
		}
		return new File(session.getFolder(), path);
	}
}
