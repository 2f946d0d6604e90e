package com.torrazo.richclient.remote;

/**
 * Outcome of handling one request: handled, retry it, or give up.
 */
enum RetryResult
{
	/** The request was handled successfully */
	HANDLED,
	
	/** The request should be retried */
	RETRY,
	
	/** The request cannot be handled anymore */
	ABORT
}
