/*
 * Mutable pair of public double coordinates; the empty constructor leaves both at 0.0.
 */
package com.lanbetro.tv.Carcam.ui.view;

/**
 * Plain point for the polygon tests in CustomTitleView. Coordinates are doubles so a ray end can
 * be set far outside the view.
 */
public class Point {
    public double x;
    public double y;

    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
