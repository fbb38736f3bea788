/* Stand-in for MPAndroidChart (Description): draws the pie's slices; styling calls are kept and may do nothing. */
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
