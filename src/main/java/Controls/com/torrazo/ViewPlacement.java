/*
 * Stores a control's own x, y, width and height and turns them into a placement Bounds scaled by
 * its LayoutHost. Construction registers the owner with the host. Each setter records the value,
 * calls notifyChanged (empty here) and then updatePlacement. That step hands off to the owner's
 * state when the owner is a StateHolder; otherwise it adds host-scaled offsets to the raw bounds.
 */
package Controls.com.torrazo;

import android.view.View;

import com.prirara.java.elemnts.Bounds;
import com.torrazo.controls.StateHolder;

public class ViewPlacement implements Placeable
{
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean enabled;
    protected final LayoutHost host;
    protected final View view;
    public DelegatingControl owner;
    private Bounds placement;

    @Override
    public void notifyChanged(boolean changed) {
    }

    public ViewPlacement(DelegatingControl anOwner, LayoutHost aHost) {
        owner = anOwner;
        host = aHost;
        view = aHost.view;
        // Registers the owner rather than this object, so the host's children list holds
        // DelegatingControls.
        host.addChild(anOwner);
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getPlaceOffset(PlaceProperty aProperty) {
        int result = 0;
        // The value is multiplied before dividing by 100, so integer truncation happens only once,
        // at the end.
        switch (aProperty) {
            case PLACE_Y: //fall through
            case PLACE_DY:
                int h = host.getOffset().y;
                // Y and DY are percentages of the host offset's y: a DY value of 50 with offset y
                // 400 gives 200.
                result = (owner.placeValues.getPixelValue(aProperty, false) * h) / 100;
                break;
            case PLACE_X:
                int w = host.getOffset().x;
                // X also subtracts the host inset: x 25 with offset x 800 and inset 4 gives 200 -
                // 4 = 196.
                result = (owner.placeValues.getPixelValue(aProperty, false) * w) / 100 - host.inset;
                break;
            case PLACE_DX:
                int width = host.getOffset().x;
                result = (owner.placeValues.getPixelValue(aProperty, false) * width) / 100;
                break;
        }
        return result;
    }

    public void setPlacement(Bounds value) {
        placement = value;
    }

    @Override
    public void setEnabled(boolean shouldBeEnabled) {
        enabled = shouldBeEnabled;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public Bounds getPlacement() {
        return placement;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void updatePlacement() {
        // A StateHolder owner updates its own layout, so placement is left as it was in that
        // branch.
        if (owner instanceof StateHolder) {
            ((StateHolder) owner).getState().updateLayout();
        } else {
            // Shift the own bounds by the offsets of the host
            Bounds p1 = new Bounds(this.x, this.y, this.width, this.height);
            // Position offsets add to x and y, and extent offsets add to height and width: a raw x
            // of 10 with an X offset of 196 places at 206.
            p1.setX(p1.getX() + getPlaceOffset(PlaceProperty.PLACE_X));
            p1.setY(p1.getY() + getPlaceOffset(PlaceProperty.PLACE_Y));
            p1.setHeight(p1.getHeight() + getPlaceOffset(PlaceProperty.PLACE_DY));
            p1.setWidth(getPlaceOffset(PlaceProperty.PLACE_DX) + p1.getWidth());
            placement = p1;
        }
    }

    @Override
    public void setWidth(int value) {
        // changed is taken before assigning; updatePlacement still runs when the value is equal.
        boolean changed = (width != value);
        width = value;
        notifyChanged(changed);
        updatePlacement();
    }

    @Override
    public void setHeight(int value) {
        boolean changed = (height != value);
        height = value;
        notifyChanged(changed);
        updatePlacement();
    }

    @Override
    public void setX(int value) {
        boolean changed = (x != value);
        x = value;
        notifyChanged(changed);
        updatePlacement();
    }

    @Override
    public void setY(int value) {
        boolean changed = (y != value);
        y = value;
        notifyChanged(changed);
        updatePlacement();
    }


}
