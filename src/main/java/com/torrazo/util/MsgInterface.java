package com.torrazo.util;

/**
 * Keys of the runtime's localized messages that are written through the message interface
 * (their default texts are in MessageKeys.messages).
 */
public interface MsgInterface {
	String INTERNAL_EVENT_MENU_MSG = "INTERNAL_EVENT_MENU_MSG";
}
