/* Stand-in for MPAndroidChart (MPPointF): draws the pie's slices; styling calls are kept and may do nothing. */
package com.github.mikephil.charting.utils;

public class MPPointF {
    public MPPointF(float x, float y) {
    }
}
