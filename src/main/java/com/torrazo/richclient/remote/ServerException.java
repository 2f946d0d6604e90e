package com.torrazo.richclient.remote;

import com.torrazo.richclient.ClientApp;
import com.torrazo.util.MessageKeys;

/**
 * error response of server - the communication went through successfully
 */
@SuppressWarnings("serial")
public class ServerException extends Exception {
	// error code received from the server, 0 if none was given
	private int errorCode;
	
	public ServerException(String message) {
		super(message);
	}
	
	/**
	 * Only this constructor stores a code; the other constructors leave it 0.
	 */
	public ServerException(String message, int code) {
		super(message);
		errorCode = code;
	}
	
	public ServerException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @return error code received from the server, 0 if none was given
	 */
	public final int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getMessage() {
		String message;
		
		// The generic text replaces the server message only when the code is nonzero. Otherwise
		// the server message is used, or the class name if that message is null.
		if (ClientApp.getInstance().useGenericErrorMessage() && getErrorCode() != 0)
			message = String.format(ClientApp.getInstance().getMessageString(MessageKeys.strGenericErrorMessage), getErrorCode());
		else if (super.getMessage() != null)
			message = super.getMessage();
		else
			message = getClass().getName();
		
		return message;
	}
}
