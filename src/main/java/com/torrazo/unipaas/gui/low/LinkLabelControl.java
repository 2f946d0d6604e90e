/*
 * Holds label text and hyperlink settings. bindView copies alignment and text to the view and, for
 * hypertext buttons, the link offset, size and enabled flag, then applies the link on the
 * MgLinkLabel. Most setters store a value and call notifyChanged(true) so that the view is
 * rebound.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.MgLinkLabel;
import com.torrazo.richclient.gui.Control;

public class LinkLabelControl extends ViewControl {

    private Integer textStart;
    private Integer textEnd;
    private boolean underlined;
    private Integer textTop;
    private Integer textBottom;
    private int startIndex;
    private int endIndex;
    private boolean linkEnabled;
    /**
     * Boxed, so these can be null when never set; they are passed to GuiUtils as they are.
     */
    private Integer linkOffsetX;
    private Integer linkOffsetY;
    private Integer linkSizeW;
    private Integer linkSizeH;

    public LinkLabelControl(Control ctrl, View view) {
        super(ctrl, view);
    }

    @Override
    public void bindView(View view) {
        GuiUtils.setAlignment(view, getAlignment());

        if (getText() != null) {
            try {
                GuiUtils.setText(view, getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The view is cast to MgLinkLabel only in this branch, so other views bound here need not
        // be link labels.
        if (getForm().isHypertextButton()) {
            GuiUtils.setLinkOffset((MgLinkLabel) view, linkOffsetX, linkOffsetY);
            GuiUtils.setLinkSize((MgLinkLabel) view, linkSizeW,  linkSizeH);
            GuiUtils.setLinkEnabled((MgLinkLabel) view, linkEnabled);
            // The link is applied last, after offset, size and enabled state have been set on the
            // view.
            GuiUtils.applyLink((MgLinkLabel) view);
        }

    }

    public void setTextEnd(Integer value) {
        textEnd = value;
        notifyChanged(true);
    }

    public void setTextStart(Integer value) {
        textStart = value;
        notifyChanged(true);
    }

    public void setTextBottom(Integer value) {
        textBottom = value;
        notifyChanged(true);
    }

    public void setTextTop(Integer value) {
        textTop = value;
        notifyChanged(true);
    }

    public void setUnderlined(boolean value) {
        underlined = value;
        notifyChanged(true);
    }

    @Override
    public void applyAlpha(boolean alpha) {
        // An index of 0 counts as unset. Each nonzero index is resolved twice, with true and
        // false, into start/end or top/bottom. Every setter notifies a change before the base
        // class applies alpha.
        if (startIndex != 0) {
            setTextStart(resolveColor(startIndex, true));
            setTextEnd(resolveColor(startIndex, false));
        }
        if (getEndIndex() != 0) {
            setTextTop(resolveColor(getEndIndex(), true));
            setTextBottom(resolveColor(getEndIndex(), false));
        }

        super.applyAlpha(alpha);
    }

    public void setStartIndex(int i) {
        // No notifyChanged here; the index is only read at the next applyAlpha.
        startIndex = i;
    }

    public void setEndIndex(int j) {
        endIndex = j;
    }

    public int getEndIndex() {
        return endIndex;
    }

    private int paddingUnit;
    private int marginUnit;

    public void setEnabledLink(boolean enabled) {
        linkEnabled = enabled;
        notifyChanged(true);
    }

    /**
     * Sets the unit (pixels or dialog units) of the padding above and below the text.
     */
    public void setPaddingUnit(int unit) {
        // Only stores the unit; nothing here reads it back.
        paddingUnit = unit;
    }

    /**
     * Sets the unit (pixels or dialog units) of the margins left and right of the text.
     */
    public void setMarginUnit(int unit) {
        marginUnit = unit;
    }
}
