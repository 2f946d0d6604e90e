/*
 * Stores an integer rectangle as a top-left corner plus width and height, and converts to and from
 * Android's Rect, which uses edge coordinates instead.
 */
package com.prirara.java.elemnts;

import android.graphics.Rect;

public class Bounds {
    int x;
    int y;
    int width;
    int height;

    public Bounds() {
        this(0, 0, 0, 0);
    }

    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Takes left and top as the corner and derives the size from the Rect's edges.
     */
    public Bounds(Rect rect) {
        this.x = rect.left;
        this.y = rect.top;
        this.width = rect.width();
        this.height = rect.height();
    }

    /**
     * Builds the edges from corner plus size: Bounds(10, 20, 30, 40) gives left 10, top 20, right
     * 40 and bottom 60.
     */
    public Rect toRect() {
        Rect rect = new Rect();
        rect.left = this.x;
        rect.top = this.y;
        rect.right = this.x + this.width;
        rect.bottom = this.y + this.height;
        return rect;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Moves the corner only; width and height stay the same.
     */
    public void translate(int deltaX, int deltaY) {
        this.x += deltaX;
        this.y += deltaY;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getX() {
        return this.x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return this.y;
    }

    public int getRight() {
        return this.x + this.width;
    }
}
