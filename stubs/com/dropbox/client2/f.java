// Stand-in for the Dropbox SDK's UploadRequest (outside code that can't be had here). b() uploads:
// it copies the stream into the file in 64 KB blocks at about 1 MB/s, as a slow link would, and
// reports progress to the listener; a() aborts, and the upload then stops, removes the part it
// wrote and throws the partial-file error.
package com.dropbox.client2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class f {
	private final File target;
	private final InputStream in;
	private final long length;
	private final g listener;
	private volatile boolean aborted;

	f(File target, InputStream in, long length, g listener) {
		this.target = target;
		this.in = in;
		this.length = length;
		this.listener = listener;
	}

	public void a() {
		aborted = true;
	}

	public void b() throws com.dropbox.client2.a.a_2 {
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
						throw new com.dropbox.client2.a.e(sent + " of " + length + " bytes sent");
					}
					out.write(block, 0, count);
					sent += count;
					long now = System.currentTimeMillis();
					if (now - reported > listener.a()) {
						listener.a(sent, length);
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
			throw new com.dropbox.client2.a.c(ex.getMessage());
		} catch (InterruptedException ex) {
			throw new com.dropbox.client2.a.e(ex.getMessage());
		}
	}
}
