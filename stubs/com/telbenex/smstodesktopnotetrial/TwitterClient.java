// Stand-in for the Twitter client behind ConfigureNoteWidgetActivity.twitterClient (the online
// service cannot be reached here). It signs in at once and keeps the posted statuses in a file on
// this machine; a status equal to an earlier one is refused as a duplicate.
package com.telbenex.smstodesktopnotetrial;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class TwitterClient
{
	final File statusFile;
	boolean loggedIn = false;

	TwitterClient(Context context)
	{
		statusFile = new File(new File(context.getFilesDir(), "twitter"), "statuses");
	}

	/** Signs in at once when the status store can be reached, else reports the failure. */
	void login(TwitterCallback callback)
	{
		File folder = statusFile.getParentFile();
		if (!folder.isDirectory() && !folder.mkdirs())
		{
			callback.onLoginFailed("cannot reach " + folder);
			return;
		}
		loggedIn = true;
		callback.onLoginSucceeded(folder.getName());
	}

	void postStatus(String status) throws Exception
	{
		if (!loggedIn)
		{
			throw new IllegalStateException("not logged in");
		}
		if (statusFile.exists())
		{
			DataInputStream in = new DataInputStream(new FileInputStream(statusFile));
			try
			{
				while (true)
				{
					if (in.readUTF().equals(status))
					{
						throw new IOException("Status is a duplicate.");
					}
				}
			}
			catch (EOFException end)
			{
				// all statuses read
			}
			finally
			{
				in.close();
			}
		}
		DataOutputStream out = new DataOutputStream(new FileOutputStream(statusFile, true));
		try
		{
			out.writeUTF(status);
		}
		finally
		{
			out.close();
		}
	}

	void disconnect()
	{
		loggedIn = false;
	}
}
