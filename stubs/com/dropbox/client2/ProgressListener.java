// Stand-in for the Dropbox SDK's ProgressListener (outside code that can't be had here):
// progressInterval() is the least time in ms between two reports, onProgress(bytes, total) the report.
package com.dropbox.client2;

public abstract class ProgressListener {
	public long progressInterval() {
		return 500;
	}

	public abstract void onProgress(long bytes, long total);
}
