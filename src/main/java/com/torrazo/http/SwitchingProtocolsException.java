package com.torrazo.http;

import org.apache.http.HttpException;
import org.apache.http.HttpStatus;

/**
 * 
 *Exception carrying an HTTP status code
 */
public class SwitchingProtocolsException extends HttpException{

    /**
     * holds the status code
     */
    int statusCode;

    public SwitchingProtocolsException(String msg, int statusCode) {
		super(msg);
		// Any code is stored unchecked; only 101 (SC_SWITCHING_PROTOCOLS) makes
		// isSwitchingProtocols return true.
		this.statusCode = statusCode;
	}
    /**
     * isSwitchingProtocols
     * @return true if the status code is 101, false otherwise
     */
    public Boolean isSwitchingProtocols(){
    	return (statusCode == HttpStatus.SC_SWITCHING_PROTOCOLS) ? true : false;
    }

}
