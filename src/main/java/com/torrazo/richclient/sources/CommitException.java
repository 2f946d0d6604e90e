package com.torrazo.richclient.sources;

/**
 * The application sources could not be committed: the local (offline) sources do not match the
 * application the server describes, so the client cannot run on them.
 */
@SuppressWarnings("serial")
public class CommitException extends Exception {

	public CommitException(String message, Throwable cause) {
		super(message, cause);
	}
}
