/*
 * Stand-in for the MPAndroidChart charting library (com.github.mikephil.charting), which no
 * registry here serves: a vertical value axis, left or right of the bars.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
