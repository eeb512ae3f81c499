package com.telbenex.smstodesktopnotetrial;

/**
 * Told by the Twitter client whether the login failed or succeeded
 */
interface TwitterCallback
{
	void onLoginFailed(String msg);

	void onLoginSucceeded(String id);
}
