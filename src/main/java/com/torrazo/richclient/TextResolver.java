/*
 * Resolves text ids for the StringTransformer2 callback through ClientApp.getMessageString; when
 * that lookup throws, the stack trace is printed and null is returned.
 */
package com.torrazo.richclient;

import com.torrazo.unipaas.StringTransformer2;


class TextResolver implements StringTransformer2 {
    final EventBridge bridge;

    TextResolver(EventBridge pEventBridge) {
        this.bridge = pEventBridge;
    }

    @Override
    public String transform(String txtId) {
        try {
            return ClientApp.getInstance().getMessageString(txtId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
