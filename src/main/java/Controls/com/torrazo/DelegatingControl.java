/*
 * Forwards every Placeable call to a replaceable delegate, while keeping its own active flag,
 * order value, place coordinates and event object. Every forwarding method except notifyChanged
 * dereferences the delegate directly, so setDelegate must run before any of them. ViewPlacement
 * reads this object's placeValues when it computes offsets, so that field must also be set first.
 */
package Controls.com.torrazo;

import com.prirara.java.elemnts.Bounds;
import com.torrazo.richclient.events.Event;

/**
 * This class wraps the {@link Placeable} and delegates to it.
 * */
public class DelegatingControl implements Placeable
{
    protected Placeable delegate;
    /**
     * Holds the percentage values that ViewPlacement.getPlaceOffset scales by the host offset; a
     * null value fails there.
     */
    public PlaceCoordinates placeValues;
    public Event events;
    private boolean active;
    private int order;

    public DelegatingControl() {
    }

    @Override
    public int getX() {
        return delegate.getX();
    }

    @Override
    public int getPlaceOffset(PlaceProperty aProperty) {
        return delegate.getPlaceOffset(aProperty);
    }

    public void setDelegate(Placeable anObject) {
        delegate = anObject;
    }

    @Override
    public void notifyChanged(boolean changed) {
        // This is the only forwarding call that checks for a missing delegate, so it does nothing
        // before setDelegate.
        if (delegate != null)
            delegate.notifyChanged(changed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        delegate.setEnabled(enabled);
    }

    @Override
    public void setX(int value) {
        delegate.setX(value);
    }

    public void setActive(boolean anActive) {
        boolean before = active, changed = (before != anActive);
        active = anActive;
        // Notifies only when the flag did not change or no event object is set; a real change with
        // events present sends no notification.
        if (!changed || events == null)
            notifyChanged(changed);
    }

    @Override
    public void setHeight(int index) {
        delegate.setHeight(index);
    }

    @Override
    public void setWidth(int index) {
        delegate.setWidth(index);
    }

    @Override
    public void setY(int index) {
        delegate.setY(index);
    }

    public void setOrder(int value) {
        order = value;
    }


    @Override
    public int getY() {
        return delegate.getY();
    }

    public Placeable getDelegate() {
        return delegate;
    }

    @Override
    public int getWidth() {
        return delegate.getWidth();
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public Bounds getPlacement() {
        return delegate.getPlacement();
    }

    public int getOrder() {
        return order;
    }

    @Override
    public int getHeight() {
        return delegate.getHeight();
    }

}
