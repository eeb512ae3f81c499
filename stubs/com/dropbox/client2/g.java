// Stand-in for the Dropbox SDK's ProgressListener (outside code that can't be had here): a() is the
// least time in ms between two reports, a(bytes, total) the report.
package com.dropbox.client2;

public abstract class g {
	public long a() {
		return 500;
	}

	public abstract void a(long bytes, long total);
}
