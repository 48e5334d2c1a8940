/*
 * Holds two mutable Point ends, both created in the constructor so neither starts null.
 */
package com.lanbetro.tv.Carcam.ui.view;

/**
 * Segment between two points; both ends exist from construction so callers can set their
 * coordinates directly.
 */
public class LineSegment {
    public Point pt1;
    public Point pt2;

    public LineSegment() {
        pt1 = new Point();
        pt2 = new Point();
    }
}
