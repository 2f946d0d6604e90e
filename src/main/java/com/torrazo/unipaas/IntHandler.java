package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;

public interface IntHandler {
    void handleInt(Control context, int marker);
}
