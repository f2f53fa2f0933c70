/*
 * Stand-in for the MPAndroidChart charting library (com.github.mikephil.charting), which no
 * registry here serves: one bar, its position x and its value y.
 */
package com.github.mikephil.charting.data;

public class BarEntry {

    private float x;
    private final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /**
     * Grouping moves the bar.
     */
    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
