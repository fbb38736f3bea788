/* Stand-in for MPAndroidChart (PercentFormatter): draws the pie's slices; styling calls are kept and may do nothing. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

public class PercentFormatter {
    public PercentFormatter(PieChart chart) {
    }
}
