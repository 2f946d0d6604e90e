package com.torrazo.richclient;

import com.torrazo.unipaas.StringTransformer2;

import org.apache.http.HttpException;

class TextResolver implements StringTransformer2 {
    final EventBridge bridge;

    TextResolver(EventBridge pEventBridge) {
        this.bridge = pEventBridge;
    }

    @Override
    public String transform(String txtId) {
        try {
            return ClientApp.getInstance().getTextProvider().getText(txtId);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
