/*
 * Callback that receives a control's attributes and control, a modifier key, row and column, a
 * mode, text, counters and two flags, and answers with a boolean.
 */
package com.torrazo.unipaas;

import com.torrazo.richclient.gui.Control;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.util.Counters;

public interface ActionHandler {
	boolean handleAction(ControlAttributes ctrl, Control winCtrl, ModifierKey key, int row, int col, int mode, String str, Counters counters, boolean boolVal, String pictureStr, boolean multiLine);
}
