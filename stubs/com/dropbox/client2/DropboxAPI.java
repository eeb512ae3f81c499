// Stand-in for the Dropbox SDK's DropboxAPI (outside code that can't be had here). Remote paths are
// read under the session's folder on this machine. An UploadRequest's upload() copies the stream
// into the file in 64 KB blocks at about 1 MB/s, as a slow link would, and reports progress to the
// listener; abort() stops it, and the upload then removes the part it wrote and throws the
// partial-file error.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxFileSizeException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxAPI {
	/** The SDK caps one upload at 150 MB. */
	static final long MAX_UPLOAD = 150L * 1024 * 1024;

	public static class Entry {
		public boolean isDir;
	}

	private final AndroidAuthSession session;

	public DropboxAPI(AndroidAuthSession session) {
		this.session = session;
	}

	public AndroidAuthSession getSession() {
		return session;
	}

	/**
	 * This stub fills only isDir and ignores fileLimit, hash, list and rev; in the SDK, list asks
	 * for a folder's contents and a matching hash gives a 304 error.
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		File file = file(path);
		if (!file.exists()) {
			throw new DropboxServerException(404, "Path '" + path + "' not found");
		}
		Entry entry = new Entry();
		entry.isDir = file.isDirectory();
		return entry;
	}

	public void createFolder(String path) throws DropboxException {
		File folder = file(path);
		if (folder.exists()) {
			throw new DropboxServerException(403, "A file or folder already exists at '" + path + "'");
		}
		if (!folder.mkdirs()) {
			throw new DropboxIOException("cannot create " + folder);
		}
	}

	public UploadRequest putFileOverwriteRequest(String path, InputStream in, long length, ProgressListener listener) throws DropboxException {
		if (length > MAX_UPLOAD) {
			throw new DropboxFileSizeException(length + " bytes");
		}
		return new UploadRequest(file(path), in, length, listener);
	}

	private File file(String path) throws DropboxException {
		if (!session.isLinked()) {
			throw new DropboxUnlinkedException("not linked");
		}
		return new File(session.getFolder(), path);
	}

	public static class UploadRequest {
		private final File target;
		private final InputStream in;
		private final long length;
		private final ProgressListener listener;
		private volatile boolean aborted;

		UploadRequest(File target, InputStream in, long length, ProgressListener listener) {
			this.target = target;
			this.in = in;
			this.length = length;
			this.listener = listener;
		}

		public void abort() {
			aborted = true;
		}

		public void upload() throws DropboxException {
			boolean done = false;
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] block = new byte[64 * 1024];
					long sent = 0;
					long reported = 0;
					int count;
					while (sent < length && (count = in.read(block)) > 0) {
						Thread.sleep(64);
						if (aborted) {
							throw new DropboxPartialFileException(sent + " of " + length + " bytes sent");
						}
						out.write(block, 0, count);
						sent += count;
						long now = System.currentTimeMillis();
						if (now - reported > listener.progressInterval()) {
							listener.onProgress(sent, length);
							reported = now;
						}
					}
					done = true;
				} finally {
					out.close();
					if (!done) {
						target.delete();
					}
				}
			} catch (IOException ex) {
				throw new DropboxIOException(ex.getMessage());
			} catch (InterruptedException ex) {
				throw new DropboxPartialFileException(ex.getMessage());
			}
		}
	}
}
