/*
 * Kind of Twitter operation: posting a message or logging in.
 */
package com.telbenex.smstodesktopnotetrial;

enum TwitterAction {
		TWITTER_POST, TWITTER_LOGIN
	}
