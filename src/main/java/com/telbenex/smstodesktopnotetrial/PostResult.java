/*
 * Outcome of a post: success, duplicate, failure or cancellation.
 */
package com.telbenex.smstodesktopnotetrial;

enum PostResult {
		SUCCESS, DUPLICATE, FAILED, CANCELLED
	};
