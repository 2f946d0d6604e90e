/*
 * Mutable integer point with coordinate-wise comparison and a test for the origin.
 */
package com.prirara.java.elemnts;

public class Point2 {
    int x;
    int y;

    public Point2() {
        this.x = 0;
        this.y = 0;
    }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return this.x;
    }

    public void setX(int x) {
        this.x = x;
    }

    /**
     * Compares coordinates, not identity; the argument must not be null.
     */
    public boolean equalsPoint(Point2 point) {
        return this.getX() == point.getX() && this.getY() == point.getY();
    }

    public int getY() {
        return this.y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * True only for the point (0, 0).
     */
    public boolean isZero() {
        return this.getX() == 0 && this.getY() == 0;
    }
}
