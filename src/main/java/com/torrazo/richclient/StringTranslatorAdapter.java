/*
 * Implements StringTransformer by translating the string through the ClientApp singleton; any
 * exception is printed and turned into a null result.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.StringTransformer;

class StringTranslatorAdapter implements StringTransformer {
	final EventBridge  eventBridge;

	StringTranslatorAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public String  transform( String s) {
		String str;

		try {
			str = ClientApp.getInstance().translate(s);
		} catch (Exception ex) {
			ex.printStackTrace();
			str = null;
		}
		return str;
	}
}
