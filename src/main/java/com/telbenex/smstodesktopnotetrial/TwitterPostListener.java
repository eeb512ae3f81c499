package com.telbenex.smstodesktopnotetrial;

/**
 * Callback that is invoked when the user fails or succeeds at logging in to 
 * Twitter
 */
class TwitterPostListener implements TwitterCallback
{
	final ConfigureNoteWidgetActivity activity;
	
	TwitterPostListener(ConfigureNoteWidgetActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Called when the login fails
	 * 
	 * @param msg
	 *            the failure message
	 */
	public void onLoginFailed(String msg)
	{
		activity.showTwitterResult(TwitterAction.TWITTER_LOGIN,
				PostResult.FAILED);
		// The client is disconnected after a failed login as well.
		activity.twitterClient.disconnect();
	}

	/**
	 * Called when the user logs in; posts the message
	 * 
	 * @param id
	 *            login result value
	 */
	public void onLoginSucceeded(String id)
	{
		try
		{
			// Post a message
			activity.twitterClient.postStatus(activity.messageBody);
			activity.showTwitterResult(TwitterAction.TWITTER_POST, PostResult.SUCCESS);
		}
		catch (Exception e)
		{
			// Only a message containing "duplicate" is shown to the user; other post failures are
			// only printed.
			if (String.valueOf(e.getMessage()).contains("duplicate"))
			{
				activity.showTwitterResult(TwitterAction.TWITTER_POST, PostResult.DUPLICATE);
			}
			e.printStackTrace();
		}
		// Runs after both a successful and a failed post.
		activity.twitterClient.disconnect();
	}
}
