package com.torrazo.util;

/**
 * Order matters: checks compare ordinals, and BASIC, which comes last, is excluded explicitly.
 */
public enum LogLevel {
	NONE, SERVER, SERVER_MESSAGES, SUPPORT, GUI, DEVELOPMENT,
	/** This is for logging the network transaction between the server and the client in Summary Mode */
	BASIC 
}
