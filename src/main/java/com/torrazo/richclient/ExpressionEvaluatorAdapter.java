/*
 * Implements StringTransformer2 by expanding the string with the environment parameter table of
 * the ClientApp singleton, not through the bridge; any exception is printed and the result becomes
 * null.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.StringTransformer2;

class ExpressionEvaluatorAdapter implements StringTransformer2 {
	final EventBridge  eventBridge;

	ExpressionEvaluatorAdapter(EventBridge bridge) {
		eventBridge = bridge;
	}

	@Override
	public String transform(String s) {
		String result;

		try {
			result = ClientApp.getInstance().getEnvParamsTable().expand(s);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}
}
