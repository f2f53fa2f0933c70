/*
 * Stand-in for the gauge view library (com.ekn.gruzer.gaugelibrary), which no registry here
 * serves: a coloured band of a gauge's scale, from one value to another.
 */
package com.ekn.gruzer.gaugelibrary;

public class Range {

    private double from;
    private double to;
    private int color;

    public void setFrom(double from) {
        this.from = from;
    }

    public double getFrom() {
        return from;
    }

    public void setTo(double to) {
        this.to = to;
    }

    public double getTo() {
        return to;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
