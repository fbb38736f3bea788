/* Stand-in for MPAndroidChart (PieEntry): draws the pie's slices; styling calls are kept and may do nothing. */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry {
    private final float value;

    public PieEntry(float value, String label, Drawable icon) {
        // The label and icon are dropped, unlike MPAndroidChart.
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
