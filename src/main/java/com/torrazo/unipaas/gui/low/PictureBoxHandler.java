package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.MgPictureBox;

public class PictureBoxHandler extends EventDispatcher {
    private static PictureBoxHandler instance = null;

    /**
     * Created lazily on the first call, with no locking.
     */
    public static PictureBoxHandler getInstance() {
        if (instance == null) {
            instance = new PictureBoxHandler();
        }
        return instance;
    }

    private PictureBoxHandler() {
    }

    public void attachListeners(MgPictureBox pb) {
        // Both listeners report back to this handler.
        pb.setOnTouchListener(new PictureBoxTouchListener(this));
        pb.setOnLongClickListener(new PictureBoxLongClickListener(this));
    }

    /**
     * Mapped generic event to picture box specific operation.
     * If needed - reorganize the view (layout and others).
     * @param evtType type of event from EventType
     * @param view view instance.
     * @param evtObj custom event data object
     */
    @Override
    public void handleEvent(EventType evtType, Object view, Object evtObj) {
        // Only RESIZE needs picture-box work first; every event, RESIZE included, is then passed
        // on to InputEventHandler.
        switch(evtType) {
            case RESIZE:
                GuiUtils.resizeView((View)view);
                break;
        }

        InputEventHandler.getInstance().handleEvent(evtType, view, evtObj);
    }
}
