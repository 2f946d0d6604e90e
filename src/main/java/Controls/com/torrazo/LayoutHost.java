/*
 * Wraps an Android view and collects the child controls that each ViewPlacement registers on
 * construction. It also keeps an accumulated offset point and an inset, which ViewPlacement uses
 * to scale and shift placements. computeBounds walks the children's current placements to find the
 * furthest right and bottom edges.
 */
package Controls.com.torrazo;

import android.graphics.Point;
import android.view.View;

import com.prirara.java.elemnts.Bounds;
import com.prirara.java.elemnts.Point2;
import com.torrazo.unipaas.gui.low.ViewControl;

import java.util.ArrayList;

/**
 * Host view for ViewPlacement objects
 */
public class LayoutHost {
    final View view;
    public int inset;
    /**
     * Created lazily by addChild, so it stays null until the first child is added.
     */
    private ArrayList children;

    public LayoutHost(View aView) {
        view = aView;
    }

    public ArrayList getChildren() {
        return children;
    }

    public void addChild(DelegatingControl aPlacable) {
        if (children == null)
            children = new ArrayList();
        children.add(aPlacable);
    }

    private Point offset = new Point();

    public void offsetBy(Point aPoint) {
        // Offsets accumulate: calls with (10,5) and then (3,2) leave (13,7).
        offset.offset(aPoint.x, aPoint.y);
    }

    public Point getOffset() {
        return offset;
    }

    public Point2 computeBounds() {
        Point2 result = new Point2();
        if (children != null) {
            for (Object child : getChildren()) {
                // Casts each child to ViewControl, so every DelegatingControl added here must also
                // be one.
                ViewControl managed = (ViewControl) child;
                {
                    Bounds b = managed.getPlacement();
                    // A width or height of zero or less contributes only the start edge: x=10 with
                    // width -5 gives right=10.
                    int right = b.getWidth() > 0 ? b.getX() + b.getWidth() : b.getX(), bottom = b.getHeight() > 0 ? b.getY()+b.getHeight() : b.getY();
                    if (right > result.getX())
                        result.setX(right);
                    if (bottom > result.getY())
                        result.setY(bottom);
                }
            }
        }
        return result;
    }
}
