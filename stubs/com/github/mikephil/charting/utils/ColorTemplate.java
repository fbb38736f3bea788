/* Stand-in for MPAndroidChart (ColorTemplate): draws the pie's slices; styling calls are kept and may do nothing. */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
