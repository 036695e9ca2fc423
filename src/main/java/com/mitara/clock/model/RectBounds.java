/*
 * A mutable rectangle with public edges plus textSize and textLength. Width and height are right
 * minus left and bottom minus top, so edges 10 and 50 give 40, and swapped edges give a negative
 * size.
 */
package com.mitara.clock.model;

public class RectBounds {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public float textSize;
    public int textLength;

    public RectBounds() {
    }

    public RectBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    @Override
    public String toString() {
        return "ExtRect [left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + ", textSize="
                + textSize + ", textLength=" + textLength + "]";
    }

}
